/*
 * Sends the text typed in the push view as a text push. Empty input shows a toast. Otherwise a
 * FilePushMessage carrying the text and the text category is stored on the activity and handed to
 * an AddPushTask.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.text.TextUtils;
import android.view.View;

import com.belvinia.labi.android.push.handler.FilePushMessage;
import com.belvinia.labi.android.push.handler.PushOpener;

class PushTextSendListener implements View.OnClickListener {
    final LaBiPushActivity activity;

    PushTextSendListener(final LaBiPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(activity.addFileView.getEditText().getText())) {
            activity.showToast(PushOpener.getString(R.string.push_no_content));
        } else {
            activity.pushFileItem = new FilePushMessage();
            activity.pushFileItem.setContent(activity.addFileView.getEditText().getText().toString());
            activity.pushFileItem.setCategory("/labi/push/text");
            // The text send button is disabled before the task starts, so repeated taps cannot
            // queue the same text twice.
            activity.addFileView.btn_push_text.setEnabled(false);
            new AddPushTask(activity).execute(new FilePushMessage[]{activity.pushFileItem});
        }
    }
}
