/*
 * List adapter over the recycle screen's group sync items. The count and the items are read live
 * from the activity's group info on every call. Each row is an AdvanceGroupContactItems view
 * filled with its item, the screen mode and the current search keyword.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.ui.widget.AdvanceGroupContactItems;

class GroupContactAdapter extends BaseAdapter {

    final AdvanceGroupRecycleActivity activity;

    public String keyword;

    GroupContactAdapter(AdvanceGroupRecycleActivity activity) {
        super();
        this.activity = activity;

        // Starts as an empty string, so rows are filled with an empty keyword until a search sets
        // one.
        keyword = "";
    }

    public ContactFilter getItemAt(int position) {
        return (ContactFilter) activity.getGroupInfo().getSyncItems().get(position);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return activity.getGroupInfo().getSyncItems().size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvanceGroupContactItems groupItem;

        if (convertView == null) {
            groupItem = new AdvanceGroupContactItems(activity);
        } else {
            // Recycled rows are cast and refilled, which relies on every row view being an
            // AdvanceGroupContactItems.
            groupItem = (AdvanceGroupContactItems) convertView;
        }
        groupItem.setLayoutValueWeb(getItemAt(position), activity.mode, null, this, keyword);
        return groupItem;
    }
}
