/*
 * Closes the image folder activity on click, without touching the selected paths.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PicPathFinishListener implements View.OnClickListener {
    final SetPicPathActivity activity;

    PicPathFinishListener(SetPicPathActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
