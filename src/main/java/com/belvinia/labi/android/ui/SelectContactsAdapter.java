/*
 * List adapter for the contact picker that shows activity.resultItems. Each item is an
 * AdvanceGroupContactItems row whose click returns that contact to the caller through
 * ContactPickClickListener.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.ui.widget.AdvanceGroupContactItems;

class SelectContactsAdapter extends BaseAdapter {

    final SelectContactsActivity activity;
    SelectContactsAdapter(SelectContactsActivity activity){
        this.activity = activity;
    }

    public ContactFilter getContact(int position) {
        return (ContactFilter) activity.resultItems.get(position);
    }

    @Override
    public int getCount() {
        // resultItems must be set before the list asks for rows. SelectContactsLoadTask fills it
        // and then triggers a refresh.
        return activity.resultItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and setLayoutValue rebinds each one with the current contact
        // and a fresh click listener.
        AdvanceGroupContactItems row = (convertView == null) ? new AdvanceGroupContactItems(activity) : (AdvanceGroupContactItems) convertView;
        final ContactFilter contact = getContact(position);

        row.setLayoutValue(contact, 1, new ContactPickClickListener(this,contact),this, "");

        return row;
    }
}
