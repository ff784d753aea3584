/*
 * Closes the photo-folder chooser when its close view is clicked; no result is set here.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ChoosePhotoCloseListener implements View.OnClickListener {
    final ChoosePhotoDownloadActivity activity;

    ChoosePhotoCloseListener(ChoosePhotoDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
