/*
 * Progress dialog for a vCard export. Pressing back first cancels the export on the activity's
 * vCard service, then lets the base dialog handle the key.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class ExportProgressDialog extends LaBiProgressDialog {
    final VcardExportClickListener owner;
    ExportProgressDialog(VcardExportClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }
    @Override
    public void onBackPressed() {
        owner.activity.vcardService.cancelExport();
        super.onBackPressed();
    }
}
