/*
 * Redraws the resend countdown text each time CountdownTask posts a message. While seconds remain,
 * it shows the prefix plus a wait message formatted with the current count. Once the activity's
 * counter reaches zero or below, it stops the timer and appends a tappable link that leads to
 * BindActivity through BindLinkSpan.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

class CountdownHandler extends Handler {
   final AdvanceGroupActiveActivity activity;

   CountdownHandler(AdvanceGroupActiveActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message message) {
      String text;
      // The branch is chosen from the activity's shared counter, while the number shown in the
      // else branch comes from message.arg1.
      if(this.activity.countdownSeconds <= 0) {
         if(this.activity.countdownTimer != null) {
            this.activity.countdownTimer.cancel();
            // Nulling the timer after cancel keeps a later message from cancelling it a second
            // time.
            this.activity.countdownTimer = null;
         }

         String link = PushOpener.getString(R.string.countdown_resend_link);
         String prefix = PushOpener.getString(R.string.countdown_prefix);
         text = prefix + link;
         SpannableString span = new SpannableString(text);
         // Both spans cover exactly the link's characters at the end. With a 10-character prefix
         // and a 4-character link, they run from 10 to 14.
         span.setSpan(new BindLinkSpan(this), text.length() - link.length(), text.length(), 33);
         span.setSpan(new ForegroundColorSpan(Color.parseColor("#376a9b")), text.length() - link.length(), text.length(), 33);
         this.activity.countdownText.setText(span);
         this.activity.countdownText.setMovementMethod(LinkMovementMethod.getInstance());
      } else {
         String prefix = PushOpener.getString(R.string.countdown_prefix);
         text = PushOpener.getString(R.string.countdown_wait_seconds);
         text = String.format(prefix + text, new Object[]{Integer.valueOf(message.arg1)});
         SpannableString span = new SpannableString(text);
         // Colours the last four characters of the formatted text, so that text must be at least
         // four characters long or setSpan throws.
         span.setSpan(new ForegroundColorSpan(Color.parseColor("#dddddd")), text.length() - 4, text.length(), 33);
         this.activity.countdownText.setText(span);
         this.activity.countdownText.setMovementMethod(LinkMovementMethod.getInstance());
      }

   }
}
