/*
 * Opens the feedback screen from the photo error screen, passing along the text this listener was
 * built with, then closes the error screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
    final LaBiPhotoErrorActivity activity;

    final String feedbackContent;

    FeedbackClickListener(final LaBiPhotoErrorActivity activity,
                          final String feedbackContent) {
        this.activity = activity;
        this.feedbackContent = feedbackContent;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent();
        intent.setClass(activity, LaBiFeedbackActivity.class);
        intent.putExtra("feedbackcontent", feedbackContent);
        activity.startActivity(intent);
        // finish() runs after startActivity, so the error screen leaves the back stack and Back
        // from feedback does not return to it.
        activity.finish();
    }
}
