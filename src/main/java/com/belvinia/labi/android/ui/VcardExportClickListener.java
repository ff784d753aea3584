/*
 * Starts a vCard export when the dialog button is pressed. It builds a file name from the username
 * and the current time. It hands that name, a folder under external storage and a
 * VcardExportCallback to the activity's bound vcardService, behind an ExportProgressDialog. If the
 * service is not bound, nothing is shown or exported.
 */
package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.pim.vcard.StringUtils;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.FormatUtils;

import java.sql.Date;

class VcardExportClickListener implements DialogInterface.OnClickListener {
    final LaBiContactSyncActivity activity;
    VcardExportClickListener(LaBiContactSyncActivity activity) {
        this.activity = activity;
    }
    /**
     * The username is joined with no separator: "user" gives "usercontacts_<stamp>". An empty
     * username gives "contacts_<stamp>".
     */
    private String buildExportFileName() {
        String label = LaBiSettings.getUsername();
        // A java.sql.Date holding the current time in milliseconds is what formatFileStamp
        // receives.
        Date now = new Date(System.currentTimeMillis());
        if (!StringUtils.isEmpty(label)) {
            label += "contacts_" + FormatUtils.formatFileStamp(now);
        } else {
            label = "contacts_" + FormatUtils.formatFileStamp(now);
        }
        return label;
    }
    /**
     * The dialog is always assigned. It is shown, and the export started, only while vcardService
     * is bound.
     */
    public void onClick(DialogInterface dialog, int which) {
        // pendingAction is cleared and the dialog is assigned even when the service is unbound, so
        // both change without any export.
        activity.pendingAction = 0;
        activity.syncDialog = new ExportProgressDialog(this, activity);
        activity.syncDialog.setTitle(activity
                .getString(R.string.contact_toast_export_vcard));
        activity.syncDialog.setMessage(activity
                .getString(R.string.contact_progress_title));
        if (activity.vcardService != null) {
            activity.syncDialog.show();
            // The file lands at the external storage path plus "/labi/backup/vcard/" plus the
            // built name and ".vcf".
            activity.vcardService
                    .exportVCard(
                            DeviceUtils.getExternalStoragePath()
                                    + "/labi/backup/vcard/",
                            buildExportFileName() + ".vcf",
                            new VcardExportCallback(this));
        }
    }
}
