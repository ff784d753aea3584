/*
 * Holds two long and two int counters, set only through the plain setters, and renders them as one
 * item element whose prev, last, page and pages children carry each number in decimal. The class
 * has no getters, so toXml is the only place the values are read.
 */
package com.belvinia.labi.android.push.handler;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * 推送消息进度情况记录包
 *
 */
public class PageProgressItem extends ChangeBundle {

    /**
     * The setters store values as given, without range or order checks, so negative numbers or a
     * page above pages reach the XML unchanged.
     */
    private long prev;

    private long last;

    private int page;

    private int pages;

    /**
     * All four values are always written in this order; any value never set is written as 0.
     */
    @Override
    public String toXml() {

        StringBuilder builder = new StringBuilder();

        builder.append("<item>");
        builder.append("<prev>").append(prev).append("</prev>");
        builder.append("<last>").append(last).append("</last>");
        builder.append("<page>").append(page).append("</page>");
        builder.append("<pages>").append(pages).append("</pages>");
        builder.append("</item>");

        return builder.toString();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPrev(long prev) {
        this.prev = prev;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setLast(long last) {
        this.last = last;
    }
}
