/*
 * Carries one status string, set through setStatus, and renders it as an item element with a
 * single status child.
 */
package com.belvinia.labi.android.push.handler;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * 带状态的请求协议包
 *
 */
public class PushStatusItem extends ChangeBundle {

    private String status;

    /**
     * A null status yields an empty string with no item element.
     */
    @Override
    public String toXml() {
        StringBuilder buffer = new StringBuilder();

        if (status != null) {
            buffer.append("<item>");
            // An empty string still produces the item with an empty status element, since only
            // null is checked.
            buffer.append("<status>").append(status).append("</status>");
            buffer.append("</item>");
        }
        return buffer.toString();
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
