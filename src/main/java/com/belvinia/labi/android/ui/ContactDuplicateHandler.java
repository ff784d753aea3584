/*
 * Handles UI messages for the duplicate-contacts screen. Code 1001 opens the merge screen for the
 * group at msg.arg1 and waits for its result under request code 0. Code 1002 redraws the screen:
 * with no pending groups it shows the empty state, otherwise it refreshes the adapter and the
 * count in the title.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belvinia.labi.android.R;

class ContactDuplicateHandler extends Handler {
    final ContactDuplicateActivity activity;

    ContactDuplicateHandler(ContactDuplicateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (1001 == msg.what) {
            Intent intent = new Intent();
            intent.setClass(activity, ContactDuplicateMergeActivity.class);
            intent.putExtra("current_position", msg.arg1);
            activity.startActivityForResult(intent, 0);
        } else if (1002 == msg.what) {
            if (ContactDuplicateActivity.pendingMerges == null || ContactDuplicateActivity.pendingMerges.size() == 0) {
                activity.showEmptyState();
            } else {
                activity.adapter.notifyDataSetChanged();

                // Even when the list still holds groups, a count of 0 falls through to the empty
                // state.
                int count = activity.countPendingMerges();
                if (count > 0) {
                    activity.hintText.setVisibility(View.VISIBLE);
                    // The count fills the format argument of contact_duplicate_hint_text; for
                    // example, 3 shows three pending groups.
                    activity.titleText.setText(String.format(activity.getResources().getString(R.string
                            .contact_duplicate_hint_text), count));
                    activity.titleText.setVisibility(View.VISIBLE);
                } else {
                    activity.showEmptyState();
                }
            }
        }
    }
}
