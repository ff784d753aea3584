/*
 * Request body asking about a team within an optional time range. toXml always emits <teamId> and
 * adds <beginTime> and <endTime> only when they are set. All three values are passed through
 * FormatUtils.escapeHtml.
 */
package com.belvinia.labi.android.team;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamTimeRangeIQ extends ChangeBundle{

	public String teamId;
	public String beginTime=null;
	public String endTime =null;
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<item>");
		// Written even when teamId was never set, so callers must set it first.
		buf.append("<teamId>").append(FormatUtils.escapeHtml(this.teamId)).append("</teamId>");
		
		// Either bound may be left out on its own, which gives an open range on that side. The
		// time text is sent exactly as the caller supplied it.
		if (!TextUtils.isEmpty(this.beginTime)) {
			buf.append("<beginTime>").append(FormatUtils.escapeHtml(this.beginTime)).append("</beginTime>");
		}
		if (!TextUtils.isEmpty(this.endTime)) {
			buf.append("<endTime>").append(FormatUtils.escapeHtml(this.endTime)).append("</endTime>");
		}
		
		
		
		buf.append("</item>");
		return buf.toString();
	
	}
	
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	
	
}
