/*
 * Runs when membership loading ends. It first closes any visible progress dialog. Then it either
 * reports that the information is unavailable and closes the screen, or redraws the list.
 */
package com.belvinia.labi.android.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.LaBiService;

class PromoteMembershipHandler extends Handler {

    final PromoteMembershipActivity activity;

    PromoteMembershipHandler(final PromoteMembershipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // Leaves only when the service has no membership info and the activity has not loaded
        // before; if either one is present, the list is refreshed instead.
        if (LaBiService.instance.getMembershipInfo() == null && !activity.loaded) {
            Toast.makeText(activity, PushOpener.getString(R.string.membership_info_unavailable), Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            activity.refreshList();
            super.handleMessage(message);
        }
    }
}
