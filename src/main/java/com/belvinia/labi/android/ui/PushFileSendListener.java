/*
 * Starts uploading the push activity's chosen file when tapped. It swaps the content area for a
 * progress view reset to 0, runs a new UploadTask with a transfer listener and wires the cancel
 * button.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.push.upload.UploadTask;

import java.io.File;

class PushFileSendListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    PushFileSendListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a chosen file the tap does nothing.
        if (activity.pushFileItem != null) {
            activity.contentLayout.removeAllViews();
            activity.uploadProgressView.setProgressBarValue(0);
            activity.contentLayout.addView(activity.uploadProgressView);
            activity.uploadTask = new UploadTask();
            activity.uploadTask
                    .setListener(new TransferEventListener(this));
            // The push button is disabled before execute, so a second tap cannot start another
            // upload meanwhile.
            activity.addFileView.btn_push_file.setEnabled(false);
            activity.uploadTask.execute(new File[]{activity.pushFileItem.getFile()});
            activity.uploadProgressView.cancel_upload
                    .setOnClickListener(new PushUploadCancelListener(this));
        }
    }
}
