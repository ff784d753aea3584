/*
 * Lists the admins of the activity's current group, reading the admin list again on each call so
 * the rows follow changes after notifyDataSetChanged. Each row is an AdvanceGroupItems view filled
 * from one TeamMember and given its own click listener.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.TeamMember;
import com.belvinia.labi.android.ui.widget.AdvanceGroupItems;

class ToBeConfirmedGroupAdapter extends BaseAdapter {
    final ToBeConfirmedActivity activity;

    public TeamMember getGroupAt(int i) {
        TeamMember teammember = (TeamMember) activity.getGroup().getAdmins().get(i);
        return teammember;
    }

    @Override
    public int getCount() {
        return activity.getGroup().getAdmins().size();
    }

    @Override
    public Object getItem(int i) {
        return getGroupAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        AdvanceGroupItems items;
        if (view == null) {
            items = new AdvanceGroupItems(LaBiApp.getInstance());
        } else {
            items = (AdvanceGroupItems) view;
        }
        TeamMember teammember = getGroupAt(i);
        // A null member leaves a recycled row showing its earlier data and listener.
        if (teammember != null) {
            items.setLayoutValue(teammember);
            items.setOnClickListener(new ToBeConfirmedGroupClickListener(this, teammember));
        }
        return items;
    }

    ToBeConfirmedGroupAdapter(ToBeConfirmedActivity activity) {
        this.activity = activity;
    }

}
