/*
 * Note field that serializes to an nts element holding the escaped value, and stores a timestamp
 * that is not written out.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;

public class NtsField extends ContactField {

    private long timestamp;

    public static final String ntsLabel = PushOpener.getString(R.string.label_nts_note);

    /**
     * Set the stamp of this field holds.
     *
     * @param timestamp the timestamp will be set
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder();

        String value = getValue();

        // An empty or null value produces an empty string rather than an empty element, and the
        // type is never written, even when set.
        if (!TextUtils.isEmpty(value)) {
            xml.append("<nts>").append(FormatUtils.escapeHtml(value)).append("</nts>");
        }

        return xml.toString();
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }
}
