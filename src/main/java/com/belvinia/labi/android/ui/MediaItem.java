package com.belvinia.labi.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

/**
 * The about screen's contact row: lists the app's social media pages and opens the chosen one.
 */
class MediaItem implements View.OnClickListener, DialogInterface.OnClickListener {
    final AboutActivity activity;

    MediaItem(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new LaBiAlertDialog.Builder(activity)
                .setItems(new CharSequence[] { "Twitter", "Facebook", "Google+" }, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] urls = { activity.twitterUrl, activity.facebookUrl, activity.googlePlusUrl };
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[which])));
            activity.resumeFromPassword = true;
        } catch (Exception e) {
            Toast.makeText(activity, com.belvinia.labi.android.R.string.open_page_error, Toast.LENGTH_LONG).show();
        }
    }
}
