/*
 * Serialises a month and year pair into an <item> XML fragment.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class MonthYearItem extends ChangeBundle
{
    private String month;

    private String year;

    @Override
    public String toXml()
    {
        // Values are appended as set, and an unset field appears as the text "null", e.g.
        // <item><month>5</month><year>null</year></item>.
        StringBuilder buffer = new StringBuilder();

        buffer.append("<item>");
        buffer.append("<month>").append(month).append("</month>");
        buffer.append("<year>").append(year).append("</year>");

        buffer.append("</item>");

        String item = buffer.toString();
        return item;
    }

    public void setMonth(String month)
    {
        this.month = month;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

}
