/*
 * Backs the list activity's contact list with two parallel arrays, names and guids, read from that
 * activity on every call. Each row shows a name and gets a click listener bound to that row's name
 * and guid.
 */
package com.belvinia.labi.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belvinia.labi.android.R;

class AdvanceContactListAdapter extends BaseAdapter {
    final AdvanceContactAURListActivity activity;

    @Override
    public int getCount() {
        // The count comes from contactNames alone, so contactGuids must be at least as long for
        // getView to find a guid for every position.
        return activity.contactNames.length;
    }

    @Override
    public Object getItem(int i) {
        return activity.contactNames[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout layout;
        final String guid = activity.contactGuids[position];
        final String name = activity.contactNames[position];
        if (convertView == null) {
            // A row is inflated, with the application instance as context, only when no recycled
            // view is given. Every bind sets a new listener, replacing the one a recycled row had.
            convertView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.advancecontact_add_listitem, parent, false);
        }
        layout = (RelativeLayout) convertView.findViewById(R.id.advance_contact_item_layout);
        layout.setOnClickListener(new AdvanceContactClickListener(this, name, guid));
        ((TextView) convertView.findViewById(R.id.advance_contact_item_name)).setText(activity.contactNames[position]);
        return convertView;
    }

    AdvanceContactListAdapter(AdvanceContactAURListActivity activity) {
        this.activity = activity;
    }

}
