/*
 * Clickable span that, when tapped, opens BindActivity with the countdown activity's phone number
 * as an extra, then finishes the countdown activity so it is left behind.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class BindLinkSpan extends ClickableSpan {
   final CountdownHandler handler;

   BindLinkSpan(CountdownHandler handler) {
      this.handler = handler;
   }

   public void onClick(View view) {
      Intent intent = new Intent(this.handler.activity, BindActivity.class);
      intent.putExtra("phoneNumber", this.handler.activity.phoneNumber);
      this.handler.activity.startActivity(intent);
      this.handler.activity.finish();
   }

   /**
    * Sets only the colour and skips the superclass call, so ClickableSpan's default link styling
    * is not applied to the text.
    */
   public void updateDrawState(TextPaint paint) {
      paint.setColor(-16776961);
   }
}
