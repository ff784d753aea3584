/*
 * Confirm button for a batch action on the recycle screen. It closes the dialog, shows a loading
 * progress dialog, and passes the stored selection together with the group guid to
 * TeamManager.uploadContacts.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

import java.util.ArrayList;

class RecycleDeleteConfirmListener implements DialogInterface.OnClickListener {

    final AdvanceGroupRecycleActivity activity;
    final ArrayList selectedItems;

    RecycleDeleteConfirmListener(AdvanceGroupRecycleActivity activity, ArrayList selectedItems) {
        this.activity = activity;
        this.selectedItems = selectedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The selection is the list given at construction, so later changes to the screen's
        // selection do not affect it.
        dialog.dismiss();
        activity.showProgressDialog(R.string.loading_text);
        TeamManager.getInstance().uploadContacts(selectedItems, activity.getAdvanceGroupGuid());
    }
}
