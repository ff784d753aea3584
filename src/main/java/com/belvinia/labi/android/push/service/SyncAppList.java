/*
 * Accumulates application name strings and serializes each one, in insertion order, as its own
 * <item><app>name</app></item> element with no enclosing wrapper, so an empty list yields an empty
 * string.
 */
package com.belvinia.labi.android.push.service;

import java.util.ArrayList;
import java.util.List;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncAppList extends ChangeBundle {

    private List apps = null;

    public SyncAppList() {
        this.apps = new ArrayList();
    }

    @Override
    public String toXml() {
        StringBuilder buf = new StringBuilder();
        for (Object app1 : apps) {
            String app = (String) app1;
            buf.append("<item>");
            buf.append("<app>" + app + "</app>");
            buf.append("</item>");
        }

        return buf.toString();
    }

    public void addApp(String app) {
        apps.add(app);
    }
}
