/*
 * Opens a market details URI for the app's own package through a VIEW intent.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class OpenMarketClickListener implements View.OnClickListener {
   final AboutActivity activity;

   OpenMarketClickListener(AboutActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      String marketUrl = "market://details?id=com.belvinia.labi.android";

      try {
         Uri uri = Uri.parse(marketUrl);
         Intent intent = new Intent("android.intent.action.VIEW", uri);
         // If no app handles the URI, startActivity throws and the catch shows an error toast.
         // resumeFromPassword is set only after a successful start.
         this.activity.startActivity(intent);
         this.activity.resumeFromPassword = true;
      } catch (Exception e) {
         Toast.makeText(this.activity, com.belvinia.labi.android.R.string.open_market_error, Toast.LENGTH_LONG).show();
      }

   }
}
