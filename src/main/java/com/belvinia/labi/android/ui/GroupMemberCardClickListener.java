/*
 * Opens AdvanceGroupMemberCardActivity for the contact captured at construction, passing its
 * entity serialised by toXml under the "contactToXml" extra, then asks the contact adapter to
 * redraw.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.team.ContactFilter;

class GroupMemberCardClickListener implements View.OnClickListener {
    final ContactSyncListAdapter adapter;
    final ContactFilter contact;
    
    GroupMemberCardClickListener(ContactSyncListAdapter adapter, ContactFilter contact) {
        this.adapter = adapter;
        this.contact = contact;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(adapter.activity, AdvanceGroupMemberCardActivity.class);
        intent.putExtra("contactToXml", contact.entity.toXml());
        adapter.activity.startActivity(intent);
        // startActivity returns without waiting, so this refresh runs right away, not after the
        // card screen closes.
        adapter.activity.contactAdapter.notifyDataSetChanged();
    }
}
