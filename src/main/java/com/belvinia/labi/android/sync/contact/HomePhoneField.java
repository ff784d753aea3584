/*
 * Phone field serialized as a ph element. The one-argument constructor presets the type to "HP",
 * while the default constructor leaves both type and value null.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.utility.FormatUtils;

public class HomePhoneField extends ContactField {

    /**
     * Resolved once, when the class is loaded, through PushOpener.getString.
     */
    public static final String homePhoneLabel = PushOpener.getString(R.string.label_home_phone);

    /**
     * Class default constructor.
     */
    public HomePhoneField() {
        super();
    }

    /**
     * Class constructor.
     *
     * @param value the home phone will be set
     */
    public HomePhoneField(String value) {
        super(value, "HP");
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder();

        xml.append("<ph");
        String type = getType();
        // A non-empty type adds an escaped t attribute. For example, value 555 with type HP gives
        // <ph t="HP">555</ph>. An empty value still yields the opening and closing tags.
        if (!TextUtils.isEmpty(type)) {
            xml.append(" ").append("t").append("=\"").append(FormatUtils.escapeHtml(type)).append("\">");
        } else {
            xml.append(">");
        }
        String value = getValue();

        if (!TextUtils.isEmpty(value)) {
            xml.append(FormatUtils.escapeHtml(value));
        }

        xml.append("</ph>");
        return xml.toString();
    }
}
