package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The update dialog's OK button: opens the new version's download URL.
 */
class AboutUpdateListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;
    final String url;

    AboutUpdateListener(AboutActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            activity.resumeFromPassword = true;
        } catch (Exception e) {
            Toast.makeText(activity, com.belvinia.labi.android.R.string.open_page_error, Toast.LENGTH_LONG).show();
        }
    }
}
