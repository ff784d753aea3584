/*
 * Returns the folder being browsed to the caller. Its absolute path goes into the "path" extra
 * with RESULT_OK, and the chooser closes.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ChoosePhotoConfirmListener implements View.OnClickListener {
    final ChoosePhotoDownloadActivity activity;

    ChoosePhotoConfirmListener(ChoosePhotoDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If no folder is chosen, or the folder no longer exists, the click does nothing and the
        // chooser stays open.
        if (activity.currentDir != null && activity.currentDir.exists()) {
            Intent data = new Intent();
            data.putExtra("path", activity.currentDir.getAbsolutePath());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
