/*
 * Groups photos under string keys produced by a subclass's groupKey. keys holds each key once, in
 * first-seen order, and groups maps each key to an ArrayList of its photos.
 */
package com.belvinia.labi.android.sync.photo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 照片分组列表
 * 
 */
public abstract class PhotoGroupList
{
    ArrayList keys = new ArrayList();

    Hashtable groups = new Hashtable();

    public abstract String groupKey(PhotoItem photo);

    /**
     * 构造函数
     */

    public PhotoGroupList()
    {
        super();
    }

    /**
     * 获取相册键值
     */
    public ArrayList getKeys()
    {
        return keys;
    }

    public Hashtable getGroups()
    {
        return groups;
    }

    /**
     * 添加照片
     */
    public void addPhoto(PhotoItem photo)
    {
        // A null key drops the photo. A new key gets both a keys entry and an empty list before
        // the add.
        String key = groupKey(photo);
        if (key != null)
        {
            if (!keys.contains(key))
            {
                keys.add(key);
                ArrayList listNode = new ArrayList();
                this.groups.put(key, listNode);
            }
            ((ArrayList) groups.get(key)).add(photo);
        }

    }


    public void clear()
    {
        if (keys != null)
        {
            keys.clear();
        }
        if (groups != null)
        {
            groups.clear();
        }
    }

    /**
     * The photo's key must already have a group, or the cast list is null. An emptied group loses
     * its keys entry but stays in groups, and a later addPhoto with that key replaces it with a
     * fresh list.
     */
    public void removePhoto(PhotoItem photo)
    {
        ((ArrayList) groups.get(groupKey(photo))).remove(photo);
        if (((ArrayList) groups.get(groupKey(photo))).size() == 0)
        {
            keys.remove(groupKey(photo));
        }
    }

}
