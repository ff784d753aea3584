/*
 * Builds the XML body listing photos to add. PhotoItem objects are queued with addItem, and toXml
 * turns each one into an item element of photo fields, some escaped and some raw, plus a capture
 * time shifted by the device's time-zone offset.
 */
package com.belvinia.labi.android.sync.photo;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class AddMediaIQ extends ChangeBundle {
	/**
	 * Raw list of PhotoItem, created on the first addItem; until then it stays null, which
	 * getItemCount reports as 0.
	 */
	private ArrayList items;
	
	public void addItem(PhotoItem item)
	{
		if (items == null)
			items = new ArrayList();
		
		items.add(item);
	}
	
	public int getItemCount()
	{
		if (items == null)
		{
			return 0;
		}
		
		return items.size();
	}
	
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		
		if (items != null && items.size() > 0)
		{
			for (int i = 0; i < items.size(); ++i)
			{
				PhotoItem item = (PhotoItem)items.get(i);
				String luid = item.getPhotoId();
				// An item without a photo id produces no element at all, and the loop moves on to
				// the next one.
				if (TextUtils.isEmpty(luid))
					continue;
				
				buf.append("<item>");
				buf.append("<guid>").append(0).append("</guid>");
				buf.append("<luid>").append(luid).append("</luid>");
				
				String clistamp = item.formatDateTaken();
				buf.append("<clistamp>").append(clistamp).append("</clistamp>");
				String name = item.getName();
				// Only name, title, path and url go through escapeHtml. The other values are appended
				// as they are.
				if (!TextUtils.isEmpty(name))
					buf.append("<name>").append(FormatUtils.escapeHtml(name)).append("</name>");
				String title = item.getTitle();
				if (!TextUtils.isEmpty(title))				{
					buf.append("<title>").append(FormatUtils.escapeHtml(title)).append("</title>");
				}
				String path = item.getLocalPath();
				if (!TextUtils.isEmpty(path))
					buf.append("<path>").append(FormatUtils.escapeHtml(path)).append("</path>");
				String oritation = item.getCaption();
				if (!TextUtils.isEmpty(oritation))
					buf.append("<orientation>").append(oritation).append("</orientation>");
				String size = item.getSize();
				if (size != null)
					buf.append("<size>").append(size).append("</size>");
				String latitude = item.getLatitude();
				if (latitude != null)
					buf.append("<latitude>").append(latitude).append("</latitude>");
				String longitude = item.getLongitude();
				if (longitude != null)
					buf.append("<longitude>").append(longitude).append("</longitude>");
				
				try
				{
					// datetaken is clistamp read as a long minus the raw offset of the default
					// time zone, which leaves daylight saving out; with an offset of 3600000 ms, a
					// clistamp of "7200000" gives 3600000. If clistamp is not a number, the
					// exception is logged, datetaken is left out and the rest of the item is still
					// written.
					TimeZone tz = Calendar.getInstance().getTimeZone();
					long timeOffset = tz.getRawOffset();
					
					long lclistamp = Long.parseLong(clistamp);
					lclistamp -= timeOffset;
					buf.append("<datetaken>").append(lclistamp).append("</datetaken>");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					LogUtils.logError("SyncAddMediaIQ", e.toString());
				}
				
				String url = item.getUrl();
				if(url != null)
					buf.append("<url>").append(FormatUtils.escapeHtml(url)).append("</url>");
				
				String isCompress = item.getCategory();
				// isCompress is written even when getCategory returns null, in which case
				// StringBuilder appends the text null.
				buf.append("<isCompress>").append(isCompress).append("</isCompress>");
				String photoBuffer = item.getAlbumName();
				// The md5Key element carries getAlbumName's value in upper case and is left out
				// when that value is null.
				if(photoBuffer != null)
					buf.append("<md5Key>").append(photoBuffer.toUpperCase()).append("</md5Key>");
				
				buf.append("</item>");
			}
		}
		
		// With no items, or none with a photo id, the result is an empty string.
		LogUtils.logInfo("SyncAddMediaIQ", buf.toString());
		return buf.toString();
	}
}
