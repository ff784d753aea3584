/*
 * Lists photo groups for the photo sync screen, one row per group key, with each row holding a
 * grid of that group's photos. Row count and titles come from the group list's keys. Each row's
 * grid gets a fresh PhotoGridAdapter fed with the list the groups map holds for that key. The grid
 * is sized by the sync activity's static column count and photo size.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.sync.photo.DatePhotoGroupList;
import com.belvinia.labi.android.sync.photo.PhotoGridAdapter;
import com.belvinia.labi.android.sync.photo.PhotoGroupList;
import com.belvinia.labi.android.ui.widget.NoScrollGridView;
import com.belvinia.labi.android.ui.widget.PhotoListClassItem;

import java.util.ArrayList;

public class PhotoClassAdapter extends BaseAdapter {
    final LaBiPhotoSyncActivity activity;

    /**
     * Not final, so another group list can be swapped in; getCount treats a null list as empty.
     */
    PhotoGroupList data;

    public PhotoClassAdapter(final LaBiPhotoSyncActivity activity,
                             final PhotoGroupList data) {
        super();
        this.activity = activity;
        this.data = data;
    }

    /**
     * Maps a row position to its key by indexing into getKeys and returns null only when that keys
     * list is null; the index is not range-checked here.
     */
    public String getClassName(final int index) {
        if (this.data.getKeys() != null) {
            return (String) this.data.getKeys().get(index);
        } else
            return null;
    }

    @Override
    public int getCount() {
        return this.data == null ? 0 : this.data.getKeys().size();
    }

    @Override
    public Object getItem(int position) {
        return getClassName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoListClassItem item;
        // A recycled row is reused by casting, which relies on this adapter only ever handing out
        // PhotoListClassItem views.
        if (convertView == null) {
            item = new PhotoListClassItem(LaBiApp.getInstance());
        } else {
            item = (PhotoListClassItem) convertView;
        }
        item.setName(getClassName(position));
        final NoScrollGridView photolist = item.getPhotolist();
        // A new grid adapter is built on every bind, even for recycled rows, so the inner grid
        // always reflects the current group list for that key.
        final PhotoGridAdapter adapter = new PhotoGridAdapter(activity, (ArrayList) this.data.getGroups().get(getClassName(position)));
        adapter.setShowType(DatePhotoGroupList.SHOW_TYPE_IN_MAIN);
        adapter.setShowKey(getClassName(position));
        photolist.setVerticalSpacing(5);
        photolist.setAdapter(adapter);
        photolist.setNumColumns(LaBiPhotoSyncActivity.columnCount);
        photolist.setColumnWidth(LaBiPhotoSyncActivity.photoSize);
        return item;
    }

}
