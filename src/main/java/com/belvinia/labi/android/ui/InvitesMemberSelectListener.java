/*
 * Per-row click handler that toggles one contact in the activity's selection, then refreshes the
 * header count and the list. Cloud-tab rows are stored in filteredMembers as the ContactFilter
 * itself, and other tabs in localMembers as its entity, matching the keys the adapter checks. The
 * isMatched flag set by the adapter at bind time decides whether the contact is added or removed.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.team.ContactFilter;

class InvitesMemberSelectListener implements View.OnClickListener {

    final InvitesMemberContactAdapter adapter;
    final ContactFilter contact;

    InvitesMemberSelectListener(InvitesMemberContactAdapter adapter, ContactFilter contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.currentTab.equals("cloud")) {
            if (!contact.isMatched()) {
                adapter.activity.filteredMembers.add(contact);
            } else {
                adapter.activity.filteredMembers.remove(contact);
            }
        } else {
            if (!contact.isMatched()) {
                adapter.activity.localMembers.add(contact.entity);
            } else {
                adapter.activity.localMembers.remove(contact.entity);
            }
        }
        // The count adds both sets, so picks from either tab show together; for example, 2 cloud
        // and 1 local picks put "(3)" before the label, and 0 shows the label alone.
        int selectedNum = adapter.activity.filteredMembers.size() + adapter.activity.localMembers.size();
        if (selectedNum > 0) {
            adapter.activity.headerView.setText("("+selectedNum+")"+PushOpener.getString(R.string.invite_selected_contacts));
        } else {
            adapter.activity.headerView.setText(PushOpener.getString(R.string.invite_selected_contacts));
        }
        // Rebinding the rows makes the adapter recompute setMatched, so the next tap on a row
        // reverses this one.
        adapter.activity.memberAdapter.notifyDataSetChanged();
    }

}
