/*
 * Builds the body of a team search request. toXml writes each set criterion into <item> in a fixed
 * order: page, filter, word, pages, teamId, hidePhoto, jid, follow. It leaves out unset values.
 */
package com.belvinia.labi.android.team;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamSearchIQ extends ChangeBundle{

	public String teamId;
	public String filter;
	/**
	 * -1 means unset and keeps the element out of the output. pages uses the same sentinel.
	 */
	public int page=-1;
	public String word;
	public int pages=-1;
	public String jid ;
	/**
	 * Defaults to "1", so <hidePhoto> is sent unless it is set to null or empty.
	 */
	public String hidePhoto = "1";
	public String follow;
	
	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<item>");
		// Example: with page 2 and teamId "7" set and everything else left at its default, the
		// output is <item><page>2</page><teamId>7</teamId><hidePhoto>1</hidePhoto></item>.
		if (this.page != -1) {
			buf.append("<page>").append(this.page).append("</page>");
		}
		if (!TextUtils.isEmpty(this.filter)) {
			buf.append("<filter>").append(FormatUtils.escapeHtml(this.filter)).append("</filter>");
		}
		if (!TextUtils.isEmpty(this.word)) {
			buf.append("<word>").append(FormatUtils.escapeHtml(this.word)).append("</word>");
		}
		if (this.pages!=-1) {
			buf.append("<pages>").append(this.pages).append("</pages>");
	    }
	    if (!TextUtils.isEmpty(this.teamId)) {
			// teamId and hidePhoto are appended without escapeHtml, so they must already be valid
			// element text. The other text fields are escaped.
			buf.append("<teamId>").append(this.teamId).append("</teamId>");
		}
        if (!TextUtils.isEmpty(this.hidePhoto)) {
			buf.append("<hidePhoto>").append(this.hidePhoto).append("</hidePhoto>");
		}
        if (!TextUtils.isEmpty(this.jid)) {
			buf.append("<jid>").append(FormatUtils.escapeHtml(this.jid)).append("</jid>");
		}
        
        if (!TextUtils.isEmpty(this.follow)) {
			buf.append("<follow>").append(FormatUtils.escapeHtml(follow)).append("</follow>");
		}
		
		buf.append("</item>");
		return buf.toString();
	
	}

	public void setPages(int pages) {
		this.pages = pages;
	}
	public void setHidePhoto(String hidePhoto) {
		this.hidePhoto = hidePhoto;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public void setFollow(String follow) {
		this.follow = follow;
	}
    
	
	
}
