/*
 * Progress dialog for a SIM import. Pressing back sets the owning activity's busy flag before the
 * base dialog handles the key.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class SimImportProgressDialog extends LaBiProgressDialog {
    final SimImportClickListener owner;
    SimImportProgressDialog(SimImportClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }
    @Override
    public void onBackPressed() {
        owner.activity.busy = true;
        super.onBackPressed();
    }
}
