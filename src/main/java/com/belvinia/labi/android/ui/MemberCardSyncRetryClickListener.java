/*
 * Tap handler for the retry action: closes the member card menu popup, then opens the contact
 * merge dialog with the card's contact passed twice and its loading dialog. Exceptions are printed
 * and swallowed.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.utility.ContactMergeDialog;

class MemberCardSyncRetryClickListener implements View.OnClickListener {

    final AdvanceGroupMemberCardActivity activity;

    MemberCardSyncRetryClickListener(AdvanceGroupMemberCardActivity activity) {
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
