/*
 * Builds the XML for a member update: each ContactField in members whose category is the string
 * "true" becomes one <item> holding the team id, the field's type as name and its value as phone,
 * both HTML-escaped.
 */
package com.belvinia.labi.android.team;

import java.util.ArrayList;
import java.util.Iterator;

import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamMemberUpdateIq extends ChangeBundle {
	public ArrayList selectedMembers = null;
	
	public ArrayList members = null;
	
	public String teamId;
	
	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		
		// A null members list yields an empty string, and so does a list with no field marked
		// "true".
		if (members != null) {
			for(Iterator it = members.iterator(); it.hasNext();) {
				ContactField field = (ContactField) it.next();				
			
				if (field.getCategory().equals("true")) {
					sb.append("<item>");					
					sb.append("<teamId>" + teamId + "</teamId>");
					sb.append("<name>" + FormatUtils.escapeHtml(field.getType()) + "</name>");
					sb.append("<phone>" + FormatUtils.escapeHtml(field.getValue()) + "</phone>");
					sb.append("</item>");
				}
			}			
		}
		
		return sb.toString();
	}
	
	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
	
	public void setMembers(ArrayList members) {
		this.members = members;
	}
}
