/*
 * Opens the email-binding screen on click by building an explicit Intent from the account
 * management activity to BindEmailActivity and starting it.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class BindEmailClickListener implements View.OnClickListener {
   final AccountManageActivity activity;
   
   BindEmailClickListener(AccountManageActivity activity) {
      super();
      this.activity = activity;
   }

   public void onClick(View view) {
      Intent intent = new Intent();
      intent.setClass(activity, BindEmailActivity.class);
      activity.startActivity(intent);
   }
}
