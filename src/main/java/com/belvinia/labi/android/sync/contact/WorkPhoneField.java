/*
 * Work phone field serialized as a wp element. The one-argument constructor presets the type to
 * "WW", which becomes the t attribute.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;

public class WorkPhoneField extends ContactField {

    /**
     * Resolved once at class load from the string resource.
     */
    public static final String workPhoneLabel = PushOpener.getString(R.string.label_work_phone);

    /**
     * Class default constructor.
     */
    public WorkPhoneField() {
        super();
    }

    /**
     * Class constructor.
     *
     * @param value the work phone value will be set
     */
    public WorkPhoneField(String value) {
        super(value, "WW");
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder();

        xml.append("<wp");
        String type = getType();
        // For example, new WorkPhoneField("123") gives <wp t="WW">123</wp>; after setType(null) it
        // gives <wp>123</wp>, and a null value leaves the element empty.
        if (!TextUtils.isEmpty(type)) {
            xml.append(" ").append("t").append("=\"")
                    .append(FormatUtils.escapeHtml(type)).append("\">");
        } else
            xml.append(">");

        String value = getValue();
        if (!TextUtils.isEmpty(value))
            xml.append(FormatUtils.escapeHtml(value));

        xml.append("</wp>");
        return xml.toString();
    }
}
