package com.belvinia.labi.android.ui;

import android.view.View;

/**
 * Closes the photo error screen on click.
 */
class FinishClickListener2 implements View.OnClickListener {
    final LaBiPhotoErrorActivity activity;

    FinishClickListener2(final LaBiPhotoErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
