/*
 * Collects BackupEntry objects parsed from a backup-list reply and renders them back out: toXml
 * writes every entry's fields one after another inside a single <item> element, and toString gives
 * a readable per-entry dump for logging.
 */
package com.belvinia.labi.android.sync.backup;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Iterator;

public class BackupItemList extends ChangeBundle
{
	/**
	 * Raw list of BackupEntry objects; getItems hands out this same list, so changes made by a
	 * caller show up here.
	 */
	private ArrayList items = new ArrayList();

	@Override
	public String toXml()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		// Entries are not wrapped separately, so two entries yield their fields back to back in
		// one <item>. The three string fields are left out when null or empty, while the counts
		// are always written; an entry with only bakId "a" set gives
		// <bakeId>a</bakeId><cntCount>0</cntCount><cntGrpCount>0</cntGrpCount><qcntGmCount>0</qcntGmCount>.
		for(Iterator it = this.items.iterator() ; it.hasNext() ;)
		{
		    BackupEntry entry = (BackupEntry)it.next();
		    if (!TextUtils.isEmpty(entry.getBakId()))
		    {
		        sb.append("<bakeId>" + entry.getBakId() + "</bakeId>");		        
		    }

	        if (!TextUtils.isEmpty(entry.getBakType()))
	        {
	            sb.append("<bakType>" + entry.getBakType() + "</bakType>");
	        }
	                
	        if (!TextUtils.isEmpty(entry.getBakDate()))
	        {
	            sb.append("<bakDate>" + entry.getBakDate() + "</bakDate>");
	        }
        
	        sb.append("<cntCount>" + entry.getCntCount() + "</cntCount>");
	        sb.append("<cntGrpCount>" + entry.getCntGrpCount() + "</cntGrpCount>");
	        sb.append("<qcntGmCount>" + entry.getQcntGmCount() + "</qcntGmCount>");
		}
		sb.append("</item>");
		return sb.toString();

	}

	public void addItem(BackupEntry item)
	{
		// Rebuilds the list if it was ever nulled, and drops a null entry without complaint.
		if( this.items == null)
		{
			this.items = new ArrayList();
		}
		if( item != null)
		{
			this.items.add(item);
		}
	}

	public ArrayList getItems()
	{
		return this.items;
	}
	   
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for(Iterator it = items.iterator();it.hasNext();)
		{
		    BackupEntry item = (BackupEntry)it.next();
		    
		    sb.append("---------------------------------\n");
		    sb.append("bakeId=" + item.getBakId() + "\n");
		    sb.append("bakType=" + item.getBakType() + "\n");
		    sb.append("bakDate=" + item.getBakDate() + "\n");
		    sb.append("cntCount=" + item.getCntCount() + "\n");
		    sb.append("cntGrpCount=" + item.getCntGrpCount() + "\n");
		    sb.append("qcntGmCount=" + item.getQcntGmCount() + "\n");
		    sb.append("---------------------------------\n");
		}
		
	    return sb.toString();
	}
}
