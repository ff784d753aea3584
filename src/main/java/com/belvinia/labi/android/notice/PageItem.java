/*
 * Serializes paging parameters into an item element: page is always written, and pages only when
 * it is non-empty.
 */
package com.belvinia.labi.android.notice;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class PageItem extends ChangeBundle {
    private String setPage;
    private String pages;

    @Override
    public String toXml() {
        StringBuilder buf = new StringBuilder();
        buf.append("<item>");
        buf.append("<page>").append(setPage).append("</page>");
        // TextUtils.isEmpty treats null and "" alike, so setPage("2") with no pages gives
        // <item><page>2</page></item>.
        if (!TextUtils.isEmpty(pages)) {
            buf.append("<pages>").append(pages).append("</pages>");
        }
        buf.append("</item>");

        return buf.toString();
    }

    public void setPage(String page) {
        setPage = page;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }
}
