package com.belvinia.labi.android.ui;

import android.os.AsyncTask;

import com.belvinia.labi.android.push.service.LaBiService;

/**
 * Fetches the user's membership and its features off the UI thread, then has the settings screen
 * refresh its account labels through its handler.
 */
class LoadMembershipTask extends AsyncTask {
    final SettingActivity activity;

    LoadMembershipTask(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        LaBiService.instance.getUserMembership();
        LaBiService.instance.getMembershipFeature();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        activity.refreshHandler.sendEmptyMessage(0);
    }
}
