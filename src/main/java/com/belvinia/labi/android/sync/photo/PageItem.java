/*
 * Serialises paging and time-range query parameters into one <item> XML fragment, in the fixed
 * order page, pages, beginDatetime, endDatetime, type.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class PageItem extends ChangeBundle
{
    private int page;  // 请求第几页

    private int pages; // 总共请求页数

    private long beginDatetime; // 请求的开始时间

    private long endDatetime; // 该次查询的结束时间

    private String type; // 照片类型

    @Override
    public String toXml()
    {
        // Numeric fields are 0 when no setter was called, so an unset range gives
        // <beginDatetime>0</beginDatetime>, and an unset type is written as the text "null".
        StringBuilder buffer = new StringBuilder();

        buffer.append("<item>");
        buffer.append("<page>").append(page).append("</page>");
        buffer.append("<pages>").append(pages).append("</pages>");
        buffer.append("<beginDatetime>").append(beginDatetime).append("</beginDatetime>");
        buffer.append("<endDatetime>").append(endDatetime).append("</endDatetime>");
        buffer.append("<type>").append(type).append("</type>");

        buffer.append("</item>");

        String item = buffer.toString();
        return item;
    }

    /**
     * The setters only store values; nothing checks that page lies within pages or that the begin
     * time precedes the end time.
     */
    public void setPage(int page)
    {
        this.page = page;
    }

    public void setBeginDatetime(long beginDatetime)
    {
        this.beginDatetime = beginDatetime;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setPages(int pages)
    {
        this.pages = pages;
    }

    public void setEndDatetime(long endDatetime)
    {
        this.endDatetime = endDatetime;
    }

}
