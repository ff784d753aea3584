/*
 * Dialog for a running SIM import. Pressing back sets the owning activity's busy flag, then passes
 * the key on to the base dialog.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class SimImportRunningDialog extends LaBiProgressDialog {
    final SimImportClickListener owner;
    SimImportRunningDialog(SimImportClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }
    @Override
    public void onBackPressed() {
        owner.activity.busy = true;
        super.onBackPressed();
    }
}
