/*
 * Carries a photo query reply: the count from the query element and the PhotoItem objects that the
 * parser adds one at a time.
 */
package com.belvinia.labi.android.sync.photo;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

import java.util.ArrayList;

/**
 * 获取照片列表请求返回结果
 * 
 * 
 */
public class PhotoQueryResult extends ChangeBundle
{

    @Override
    public String toXml()
    {
        // Returns null, as this bundle has no XML form of its own.
        return null;
    }

    private int count; // 照片总数

    private ArrayList items; // 接口返回的照片信息

    public void setCount(int count)
    {
        this.count = count;
    }

    public void addItem(PhotoItem item)
    {
        if (item != null)
        {
            if (items == null)
            {
                items = new ArrayList();
            }
            items.add(item);
        }
    }

    /**
     * Returns null, not an empty list, when no item was added.
     */
    public ArrayList getItems()
    {
        return items;
    }

    public int getCount()
    {
        return count;
    }

    

}
