/*
 * Updates the activity's countdown view from messages. While seconds remain, it shows formatted
 * wait text with its last four characters tinted. Once the count reaches zero, it stops the timer
 * and replaces the text with a clickable resend link. The finished check reads the activity's
 * countdownSeconds field, but the number shown comes from the message's arg1, so the sender must
 * keep both in step.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

class ActivePhoneCountdownHandler extends Handler {

    final ActivePhoneActivity activity;

    ActivePhoneCountdownHandler(final ActivePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Zero and negative values both count as finished, so an overshoot still switches to the
        // link.
        if (activity.countdownSeconds <= 0) {
            if (activity.countdownTimer != null) {
                activity.countdownTimer.cancel();
                // Clearing the field lets later messages skip the cancel once the timer is gone.
                activity.countdownTimer = null;
            }

            String content = PushOpener.getString(R.string.countdown_resend_link);
            SpannableString span = new SpannableString(content);
            // The start offset works out to zero, so both spans cover the whole string, e.g. 0 to
            // 12 for a 12-character text.
            span.setSpan(new PhoneNumberLinkSpan(this),
                    content.length() - content.length(), content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    Color.parseColor("#376a9b"));
            span.setSpan(colorSpan, content.length() - content.length(),
                    content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.countdownView.setText(span);
            // LinkMovementMethod is what routes taps on the text to the clickable span's onClick.
            activity.countdownView.setMovementMethod(LinkMovementMethod
                    .getInstance());
        } else {
            String content = String.format(PushOpener.getString(R.string.countdown_prefix)
                    + PushOpener.getString(R.string.countdown_wait_seconds), msg.arg1);

            SpannableString span = new SpannableString(content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    Color.parseColor("#dddddd"));
            // Tints only the last four characters; for a 20-character text that is offsets 16 to
            // 20, so the formatted text must be at least four characters long.
            span.setSpan(colorSpan, content.length() - 4, content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.countdownView.setText(span);
            activity.countdownView.setMovementMethod(LinkMovementMethod
                    .getInstance());
        }

    }
}
