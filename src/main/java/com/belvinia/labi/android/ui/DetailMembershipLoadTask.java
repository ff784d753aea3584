package com.belvinia.labi.android.ui;

import android.os.AsyncTask;

import com.belvinia.labi.android.push.service.LaBiService;

/**
 * Fetches the user's membership and the membership levels off the UI thread, then has the detail
 * screen redraw its table through its handler.
 */
class DetailMembershipLoadTask extends AsyncTask {
   final DetailMembershipActivity activity;

   DetailMembershipLoadTask(DetailMembershipActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Object doInBackground(Object... params) {
      LaBiService.instance.getUserMembership();
      activity.dataMap = LaBiService.instance.getMembershipFeature();
      return null;
   }

   @Override
   protected void onPostExecute(Object result) {
      activity.handler.sendEmptyMessage(0);
   }
}
