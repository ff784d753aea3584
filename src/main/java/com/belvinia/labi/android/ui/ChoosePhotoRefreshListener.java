/*
 * On click, moves the chooser up one level by delegating to the activity's goToParentDir.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ChoosePhotoRefreshListener implements View.OnClickListener {
    final ChoosePhotoDownloadActivity activity;

    ChoosePhotoRefreshListener(ChoosePhotoDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToParentDir();
    }
}
