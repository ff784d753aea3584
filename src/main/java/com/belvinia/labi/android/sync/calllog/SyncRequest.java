/*
 * Builds one paged sync request item whose filter depends on mode, then always appends page and
 * pages.
 */
package com.belvinia.labi.android.sync.calllog;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

public class SyncRequest extends ChangeBundle {
	private int page;
	private int pages;
	private int mode;
	private int limit;
	private int latestDays;
	private long timestamp;
	private ArrayList values;

	// mode 0 filters by numbers, 1 by call types, 2 by the latest days
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<item>");
		// Modes 0 and 1 join values with single spaces; for example ["123", "456"] gives <pnum>123
		// 456</pnum>. A null or empty list leaves the element out.
		if(mode == 0){
			if(values != null && values.size() > 0){
				sb.append("<pnum>");
				int i = 0;
				// The unchecked cast means each element has to be a String, or the loop throws
				// ClassCastException; a null element is written as "null".
				for(String from:(ArrayList<String>)values){
					sb.append(TextUtils.htmlEncode(String.valueOf(from)));
					// The index check stops a trailing space after the last value.
					if(i < values.size() - 1){
						sb.append(" ");
					}
					i++;
				}
				sb.append("</pnum>");
				
			}
		}else if(mode == 1){
			if(values != null && values.size() > 0){
				sb.append("<type>");
				int i = 0;
				for(String category:(ArrayList<String>)values){
					sb.append(TextUtils.htmlEncode(String.valueOf(category)));
					if(i < values.size() - 1){
						sb.append(" ");
					}
					i++;
				}
				sb.append("</type>");
			}
		}
		else if (mode == 2) {
			// Mode 2 writes only the day count and a fixed recovery_type; values are ignored here.
			sb.append("<latest_days>").append(latestDays).append("</latest_days>");
			sb.append("<recovery_type>").append(
					"recovery_by_days").append(
					"</recovery_type>");
		}
		// For a mode other than 0, 1 or 2, only page and pages follow the opening item tag.
		sb.append("<page>").append(page).append("</page>");
		sb.append("<pages>").append(pages).append("</pages>");
		sb.append("</item>");
		return sb.toString();
	}

	public void setPage(int page){
		this.page = page;
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	public void setValues(ArrayList values){
		this.values = values;
	}
	
	public void setPages(int pages){
		this.pages = pages;
	}
	
	public void setMode(int mode){
		this.mode = mode;
	}
	
	public void setLimit(int limit){
		this.limit = limit;
	}
	
	public void setLatestDays(int days){
		this.latestDays = days;
	}

}
