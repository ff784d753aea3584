/*
 * Holds the count text NoticeCountProvider reads from an item element, alongside the inherited
 * result type and error code.
 */
package com.belvinia.labi.android.notice;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class CountResult extends ChangeBundle {
    String count;

    public CountResult() {
        super();
    }

    @Override
    public String toXml() {
        return null;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
