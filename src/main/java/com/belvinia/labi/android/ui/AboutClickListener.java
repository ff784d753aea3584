/*
 * On click, shows the update dialog when newer version info is already known, and otherwise asks
 * the background service to check for a new version.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.push.service.LaBiService;

class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stored on the activity so that showUpdateDialog can read it.
        activity.versionInfo = LaBiService.getNewVersionInfo();
        if (activity.versionInfo == null) {
            LaBiService.instance.requestVersionCheck(false);
        } else {
            activity.showUpdateDialog();
        }
    }
}
