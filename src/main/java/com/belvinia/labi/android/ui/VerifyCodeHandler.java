/*
 * Handler for onEvent1030 messages on the active-group screen. It treats the message's string as a
 * verification code, types it into phoneInput, and sends it with the activity's phone number to a
 * new VerifyCardTask under a progress dialog.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

class VerifyCodeHandler extends BaseMessageHandler {
   final AdvanceGroupActiveActivity activity;

   VerifyCodeHandler(AdvanceGroupActiveActivity activity) {
      this.activity = activity;
   }

   @Override
   protected void onEvent1030(Message message) {
      String code = (String)message.obj;
      // Only a non-empty four-character code fills the field and starts verification. phoneInput
      // is checked for null.
      if(this.activity.phoneInput != null && !TextUtils.isEmpty(code) && code.length() == 4) {
         this.activity.phoneInput.setText(code);
         this.activity.showProgress(R.string.verifying_code);
         (new VerifyCardTask(this.activity)).execute(new String[]{this.activity.phoneNumber, code});
      }

      // The superclass handler runs whether or not the code was used.
      super.onEvent1030(message);
   }
}
