/*
 * Adapter that shows the static ContactDuplicateActivity.pendingMerges list, with one
 * DuplicateContactView per ContactGroup. It reads the list directly on each call, so callers must
 * call notifyDataSetChanged after the list is replaced or edited.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.sync.contact2.ContactGroup;
import com.belvinia.labi.android.ui.widget.DuplicateContactView;

class DuplicateContactAdapter extends BaseAdapter {
    final ContactDuplicateActivity activity;

    DuplicateContactAdapter(ContactDuplicateActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (ContactDuplicateActivity.pendingMerges == null ? 0 : ContactDuplicateActivity.pendingMerges.size());
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders, and rows are bound only in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contactView = null;
        // A recycled view is rebound to the group at this position. Otherwise a new view is built
        // with the application context.
        if (convertView != null) {
            contactView = convertView;
            ((DuplicateContactView) contactView).setDuplicateContactData((ContactGroup) ContactDuplicateActivity.pendingMerges.get
                    (position));
        } else {
            contactView = new DuplicateContactView(LaBiApp.getInstance());
            ((DuplicateContactView) contactView).setDuplicateContactData((ContactGroup) ContactDuplicateActivity.pendingMerges.get
                    (position));
        }

        return contactView;
    }
}
