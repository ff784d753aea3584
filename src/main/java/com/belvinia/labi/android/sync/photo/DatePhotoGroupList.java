/*
 * Groups photos into year-month buckets for display, taking the first usable time field of each
 * photo. It can also be built from a table of existing keys, which it sorts newest first.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.FormatUtils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 拍摄日期分组
 */
public class DatePhotoGroupList extends PhotoGroupList
{
    /**
     * Intent extra names; PhotoClickListener sends the adapter's show type and show key under
     * SHOW_TYPE and SHOW_KEY.
     */
    public static String SHOW_TYPE = "ShowType";

    public static String SHOW_KEY = "ShowKey";

    public static String SHOW_BY_DATA = "showbydata";
    
    public static String SHOW_TYPE_IN_MAIN="ShowTypeInMain";

    /**
     * 构造函数
     */
    public DatePhotoGroupList()
    {
        super();
    }

    public DatePhotoGroupList(Hashtable albumNamesTable)
    {

        // Only the table's keys are copied, and groups stays empty until photos are added.
        // Hashtable key order is arbitrary, so the sort below sets a newest-first order.
        Enumeration listKeys = albumNamesTable.keys();
        while (listKeys.hasMoreElements())
        {
            String listkey = (String) listKeys.nextElement();
            keys.add(listkey);
        }
        
        DateKeyComparator kc = new DateKeyComparator(this);
        Collections.sort(keys, kc);
    }

    @Override
    public String groupKey(PhotoItem photo)
    {
    	
    	String key;
    	
        try
        {
            // dateTaken wins when it is positive and is passed as is, while timestamp and
            // createTime are divided by 1000 first, so "1400000000000" becomes 1400000000. A
            // non-numeric dateTaken throws straight to the catch instead of falling back to
            // timestamp.
            if(photo.getDateTaken() != null
                    && Long.parseLong(photo.getDateTaken()) > 0)
            {
                key = FormatUtils.formatYearMonth(Long.parseLong(photo
                        .getDateTaken()));
            }
            else
            {
                if(photo.getTimestamp() != null
                        && Long.parseLong(photo.getTimestamp()) > 0)
                {
                    key = FormatUtils.formatYearMonth(Long.parseLong(photo
                            .getTimestamp())/1000);
                }
                else
                {
                    key = FormatUtils.formatYearMonth(Long.parseLong(photo
                            .getCreateTime())/1000);
                }
            }
            // The same label is used when parsing fails, for example when createTime is null.
            if(key == null)
            {
                key = "拍摄时间缺失";
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            key = "拍摄时间缺失";
        }
        return key;
    }
}
