/*
 * Gathers SyncItem objects for upload and serialises them. Items lacking a guid, luid or clistamp
 * are left out of the XML but still counted by getCount.
 */
package com.belvinia.labi.android.sync.engine;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncUploadList extends ChangeBundle
{
	/**
	 * addItem never stores null, but this field is public, so other code can change the list
	 * directly.
	 */
	public ArrayList items = null;

	public SyncUploadList()
	{
		items = new ArrayList();
	}

	@Override
	public String toXml()
	{
		StringBuilder builder = new StringBuilder();
		for (Iterator i = items.iterator(); i.hasNext();)
		{
			SyncItem item = (SyncItem) i.next();

			// TextUtils.isEmpty treats null and the empty string alike, so either one drops the
			// item.
			if (!TextUtils.isEmpty(item.getGuid()) && !TextUtils.isEmpty(item.getLuid()) && !TextUtils.isEmpty(item.getClistamp()))
			{
				builder.append("<item><guid>").append(item.getGuid()).append("</guid>");
				builder.append("<luid>").append(item.getLuid()).append("</luid>");
				builder.append("<clistamp>").append(item.getClistamp()).append("</clistamp>");

				// lid and gid are optional and are written only when non-empty, while actime is
				// written for every emitted item.
				if (!TextUtils.isEmpty(item.getLid()))
				{
					builder.append("<lid>").append(item.getLid()).append("</lid>");
				}
				
				if (!TextUtils.isEmpty(item.getGid()))
				{
					builder.append("<gid>").append(item.getGid()).append("</gid>");
				}
                builder.append("<actime>").append(item.getTimestamp()).append("</actime></item>");
			}
		}
		return builder.toString();
	}

	public void addItem(SyncItem item)
	{
		if (item != null)
		{
			items.add(item);
		}
	}

	public int getCount()
	{
		return items.size();
	}

}
