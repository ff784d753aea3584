/*
 * Relation field serialized as an rlt element, with the type as an escaped t attribute when
 * non-empty and the escaped value as text. Both fields start null.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;

public class RelationField extends ContactField {

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder();

        xml.append("<rlt");
        String type = getType();
        if (!TextUtils.isEmpty(type)) {
            xml.append(" ").append("t").append("=\"").append(FormatUtils.escapeHtml(type)).append("\">");
        } else {
            xml.append(">");
        }
        String value = getValue();

        if (!TextUtils.isEmpty(value)) {
            xml.append(FormatUtils.escapeHtml(value));
        }

        xml.append("</rlt>");
        return xml.toString();
    }
}
