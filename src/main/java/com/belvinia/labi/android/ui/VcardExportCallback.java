/*
 * Relays vCard export progress and the final result to the activity's sync dialog.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.pim.vcard.VCardCallback;
import com.belvinia.labi.android.push.handler.PushOpener;

class VcardExportCallback implements VCardCallback {
    final VcardExportClickListener owner;
    VcardExportCallback(VcardExportClickListener owner) {
        this.owner = owner;
    }
    public void onProgress(int cur) {
        // Progress is dropped while no sync dialog exists. When it does exist, the value is
        // forwarded with a fixed 20 as the second argument.
        if (owner.activity.syncDialog != null) {
            owner.activity.sendSyncCommand(cur, 20);
        }
    }
    public void onResult(String errCode, String fileName) {
        // Expects syncDialog to be set already. The message joins the path label, errCode, the
        // reason label, fileName and a trailing percent sign.
        owner.activity.syncDialog
                .update(PushOpener
                        .getString(R.string.content_of_vcard_export_result_path)
                        + errCode
                        + PushOpener
                        .getString(R.string.content_of_vcard_export_result_reason)
                        + fileName + "%");
    }
}
