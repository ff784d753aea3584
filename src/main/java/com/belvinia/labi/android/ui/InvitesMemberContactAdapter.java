/*
 * List adapter for the invite screen that reads rows from one of three sources chosen by the
 * activity's currentTab and tabIndex. On the cloud tab, tabIndex 2 selects the manager's search
 * results and any other tabIndex selects its synced contacts; on any other tab the rows come from
 * the activity's cloudMembers. getContact and getCount must choose the same source, or positions
 * run past the list. getView sets each row's matched flag from the activity's selection sets and
 * attaches a select listener to each row.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.sync.contact.ContactSyncManager;
import com.belvinia.labi.android.ui.widget.AdvanceGroupContactItems;

class InvitesMemberContactAdapter extends BaseAdapter {

    final InvitesMemberActivity activity;
    
    InvitesMemberContactAdapter(InvitesMemberActivity activity) {
        this.activity = activity;
    }
    
    public ContactFilter getContact(int position) {
        ContactFilter contact;
        if (activity.currentTab.equals("cloud")) {
            if (activity.tabIndex == 2) 
                contact = (ContactFilter)ContactSyncManager.getInstance().getSearchResults().get(position);
            else
                contact = (ContactFilter)ContactSyncManager.getInstance().getSyncedContacts().get(position);
        } else {
            contact = (ContactFilter)activity.cloudMembers.get(position);
        }
        return contact;
    }

    @Override
    public int getCount() {
        int count;
        if (activity.currentTab.equals("cloud")) {
            if (activity.tabIndex == 2) {
                count = ContactSyncManager.getInstance().getSearchResults().size();
            } else {
                count = ContactSyncManager.getInstance().getSyncedContacts().size();
            }
        } else {
            count = activity.cloudMembers.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvanceGroupContactItems item;
        if (convertView == null) {
            item = new AdvanceGroupContactItems(activity);
        } else {
            item = (AdvanceGroupContactItems)convertView;
        }
        ContactFilter contact = getContact(position);
        if (activity.currentTab.equals("cloud")) {
            // Cloud rows check the ContactFilter itself against filteredMembers, while other tabs
            // check its entity against localMembers, the same keys InvitesMemberSelectListener
            // adds and removes.
            if (activity.filteredMembers.contains(contact)) {
                contact.setMatched(true);
            } else {
                contact.setMatched(false);
            }
        } else {
            if (activity.localMembers.contains(contact.entity)) {
                contact.setMatched(true);
            } else {
                contact.setMatched(false);
            }
        }
        // A new select listener is built on each bind, so a recycled view always acts on the
        // contact it currently shows.
        item.setLayoutValue(contact, 2, new InvitesMemberSelectListener(this, contact), this, "");
        return item;
    }
    
}
