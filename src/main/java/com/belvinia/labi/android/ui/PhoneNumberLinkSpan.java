/*
 * Clickable span laid over the whole resend link and drawn in blue. A tap opens BindActivity with
 * the activity's phone number in the "phoneNumber" extra, then finishes the current screen.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PhoneNumberLinkSpan extends ClickableSpan {

    final ActivePhoneCountdownHandler handler;

    PhoneNumberLinkSpan(ActivePhoneCountdownHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View widget) {
        // 跳转
        Intent intent = new Intent(handler.activity, BindActivity.class);
        intent.putExtra("phoneNumber", handler.activity.phoneNumber);
        handler.activity.startActivity(intent);
        // Finishing after startActivity takes this screen off the back stack, so going back from
        // BindActivity does not return here.
        handler.activity.finish();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets only the color and does not call the base method, so the link is drawn without the
        // default underline.
        ds.setColor(Color.BLUE);
    }
}
