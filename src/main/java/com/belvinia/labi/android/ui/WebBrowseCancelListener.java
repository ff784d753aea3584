/*
 * Finishes the WebBrowseActivity it holds when the bound view is clicked, and does nothing else.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class WebBrowseCancelListener implements View.OnClickListener {
    final WebBrowseActivity activity;

    WebBrowseCancelListener(WebBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
