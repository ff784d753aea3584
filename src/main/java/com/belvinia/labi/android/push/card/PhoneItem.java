/*
 * Serializes one phone number as an item element holding the escaped pnum. A null number yields an
 * empty string, while an empty number yields an item element with no pnum child.
 */
package com.belvinia.labi.android.push.card;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class PhoneItem extends ChangeBundle {

    private String pnum;

    @Override
    public String toXml() {
        StringBuilder builder = new StringBuilder();
        if (pnum != null) {
            builder.append("<item>");
            if (!TextUtils.isEmpty(pnum)) {
                builder.append("<pnum>").append(FormatUtils.escapeHtml(pnum))
                        .append("</pnum>");
            }
            builder.append("</item>");
        }
        return builder.toString();
    }

    public void setPnum(String num) {
        this.pnum = num;
    }

}
