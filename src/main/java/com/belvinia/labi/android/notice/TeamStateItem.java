/*
 * Serializes a team state entry into one item element with teamId, guid and state in that fixed
 * order. The fields are public, so they can be set directly as well as through the setters.
 */
package com.belvinia.labi.android.notice;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamStateItem extends ChangeBundle {
    public String teamId;
    public String guid;
    public String state;

    @Override
    public String toXml() {
        // A field that was never set is appended as the text null, for example
        // <teamId>null</teamId>.
        StringBuilder buf = new StringBuilder();
        buf.append("<item>");
        buf.append("<teamId>").append(teamId).append("</teamId>");
        buf.append("<guid>").append(guid).append("</guid>");
        buf.append("<state>").append(state).append("</state>");
        buf.append("</item>");

        return buf.toString();
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setState(String state) {
        this.state = state;
    }
}
