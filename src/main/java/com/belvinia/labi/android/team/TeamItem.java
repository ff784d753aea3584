/*
 * Serializes a guid, team id and note into a single <item> element for a request. The setters must
 * run before toXml, and each value is passed through FormatUtils.escapeHtml.
 */
package com.belvinia.labi.android.team;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class TeamItem extends ChangeBundle {
    public String guid;
    public String teamId;
    public String note;

    @Override
    public String toXml() {
        StringBuilder reqItem = new StringBuilder();
        reqItem.append("<item>");
        // The child elements are always written in this order: guid, teamId, note.
        reqItem.append("<guid>").append(FormatUtils.escapeHtml(guid)).append("</guid>");
        reqItem.append("<teamId>").append(FormatUtils.escapeHtml(teamId)).append("</teamId>");
        reqItem.append("<note>").append(FormatUtils.escapeHtml(note)).append("</note>");
        reqItem.append("</item>");
        return reqItem.toString();
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
