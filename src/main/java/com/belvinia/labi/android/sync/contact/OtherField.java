/*
 * Generic field serialized as an ot element with an optional escaped t attribute and escaped text
 * content.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;

public class OtherField extends ContactField {

    /**
     * Class default constructor.
     */
    public OtherField() {
        super();
    }

    /**
     * Class constructor.
     *
     * @param value the value of this field
     */
    public OtherField(String value) {
        // Passes a null type, so the t attribute is left out unless setType is called later.
        super(value, null);
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder();

        xml.append("<ot");
        String type = getType();
        // For example, type X with value abc gives <ot t="X">abc</ot>; with no type the result is
        // <ot>abc</ot>.
        if (!TextUtils.isEmpty(type)) {
            xml.append(" ").append("t").append("=\"").append(FormatUtils.escapeHtml(type)).append("\">");
        } else {
            xml.append(">");
        }
        String value = getValue();

        if (!TextUtils.isEmpty(value)) {
            xml.append(FormatUtils.escapeHtml(value));
        }

        xml.append("</ot>");
        return xml.toString();
    }
}
