/*
 * On tap, closes the member card menu popup and opens the contact merge dialog, passing the card's
 * contact twice along with its loading dialog. Any exception is printed and swallowed.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.utility.ContactMergeDialog;

class MemberCardSyncClickListener implements View.OnClickListener {

    final AdvanceGroupMemberCardActivity activity;

    MemberCardSyncClickListener(AdvanceGroupMemberCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.dismissMenuPopup();
            ContactMergeDialog.showMergeDialog(activity, activity.contact, activity.contact, activity.loadingDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
