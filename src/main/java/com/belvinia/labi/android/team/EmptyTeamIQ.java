/*
 * Serializes a request whose body is only an empty <item></item>. ResultCodeIQProvider also uses
 * it to hold a parsed status.
 */
package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class EmptyTeamIQ extends ChangeBundle{

	@Override
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		
		buf.append("<item>");
		buf.append("</item>");
		return buf.toString();
	}

}
