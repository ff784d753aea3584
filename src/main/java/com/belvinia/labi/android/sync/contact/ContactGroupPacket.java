/*
 * Collects sync items and serializes them as a flat run of item elements; in this package it
 * carries the pages of group deletions. Each element may hold gid, lid and clistamp children.
 */
package com.belvinia.labi.android.sync.contact;

import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactGroupPacket extends ChangeBundle {
	private ArrayList items = new ArrayList();
	
	public ContactGroupPacket()
	{
	}

    /**
	 * Retrieves the xml representation of the current batch items.
	 */
	@Override
	public java.lang.String toXml()
	{
		// A child is written only when its value is non-null, and only clistamp goes through
		// FormatUtils.escapeHtml. Example: guid "7", luid "3" and a null clistamp give
		// <item><gid>7</gid><lid>3</lid></item>, and an empty list gives "".
		StringBuilder result = new StringBuilder();
		
		if(this.items != null){
			Iterator it = this.items.iterator();
			SyncItem item = null;
			while(it.hasNext()){
				item = (SyncItem)it.next();

				result.append("<item>");
		        
		        if(item.getGuid() != null)
				{
				    result.append("<gid>").append(item.getGuid()).append("</gid>");
				}
		        
		        if(item.getLuid() != null)
				{
				    result.append("<lid>").append(item.getLuid()).append("</lid>");
				}
		        
		        if(item.getClistamp() != null)
				{
				    result.append("<clistamp>").append( FormatUtils.escapeHtml(item.getClistamp()) ).append("</clistamp>");
				}
		        
		        result.append("</item>");
			}
			
		}
		
		return result.toString();
	}

	/**
	 * Adds a sync item to the list.
	 * @param item SyncItem
	 */
	public void addItem(SyncItem item)
	{
		// Null items are dropped, so toXml can dereference every entry it reads.
		if(item != null)
		{
			this.items.add(item);
		}
	}
	
	/**
	 * Gets the list of sync items.
	 */
	public ArrayList getItems(){
		return this.items;
	}
}
