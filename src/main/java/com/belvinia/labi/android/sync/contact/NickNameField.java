/*
 * Nickname field serialized as a nickName element with an optional escaped t attribute and escaped
 * text. It also carries a timestamp that toXml does not write.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;

public class NickNameField extends ContactField {

    /**
     * Defaults to 0 until setTimestamp is called.
     */
    private long timestamp;

    /**
     * Resolved once at class load through PushOpener.getString.
     */
    public static final String nickNameLabel = PushOpener.getString(R.string.label_nickname);

    /**
     * Set the timestamp of this field holds.
     *
     * @param timestamp the timestamp will be set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder();

        xml.append("<nickName");
        String type = getType();
        // A null or empty type writes a bare <nickName> opening tag, and an empty value leaves the
        // element empty, as in <nickName></nickName>.
        if (!TextUtils.isEmpty(type)) {
            xml.append(" ").append("t").append("=\"").append(FormatUtils.escapeHtml(type)).append("\">");
        } else {
            xml.append(">");
        }
        String value = getValue();

        if (!TextUtils.isEmpty(value)) {
            xml.append(FormatUtils.escapeHtml(value));
        }

        xml.append("</nickName>");
        return xml.toString();
    }

    public long getTimestamp() {
        return timestamp;
    }
}
