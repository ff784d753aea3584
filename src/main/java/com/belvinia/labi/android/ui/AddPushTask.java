/*
 * Sends one push to the server in the background, then resets the add-push area on the UI thread.
 * doInBackground casts params to FilePushMessage[], so callers must pass an array of that type, as
 * TransferEventListener does. addPush keeps the first element in pushItem but builds the packet
 * from activity.pushFileItem. If pushItem is null or the send throws, result keeps its previous
 * value, which is null on the first run. onAddResult then shows either a failure toast or the
 * success status.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.FilePushMessage;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.handler.PushTaskFactory;
import com.belvinia.labi.android.sync.engine.SyncQueryProvider;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

class AddPushTask extends AsyncTask
{
    FilePushMessage pushItem;
    ApiResult result;
    final LaBiPushActivity activity;

    AddPushTask(LaBiPushActivity pushActivity)
    {
        super();
        activity = pushActivity;
    }

    protected ApiResult addPush(FilePushMessage messages[])
    {
        pushItem = messages[0];
        if (pushItem != null)
            try
            {
                // The push is converted to XML and sent as a sync.Push.add packet; any exception
                // is only printed.
                result = LabiApi.sendPacket(PushTaskFactory.toPushTask(activity.pushFileItem).toXml(), "sync.Push.add", new SyncQueryProvider());
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        return result;
    }

    protected void onAddResult(ApiResult apiResult)
    {
        // The content area is cleared first, and addFileView is added back at the end in both
        // branches.
        activity.contentLayout.removeAllViews();
        activity.addFileView.btn_push_text.setEnabled(true);
        activity.addFileView.btn_push_file.setEnabled(true);
        // On failure only a toast is shown: the push count is not raised and the status layout is
        // not shown.
        if (ApiResult.isIqFailure(apiResult))
        {
            activity.showToast(PushOpener.getString(R.string.push_send_failed));
        } else
        {
            LaBiSettings.setPushCount(LaBiSettings.getPushCount() + 1);
            // Only text pushes clear the input field and toggle the keyboard 100 ms later.
            if (pushItem.getCategory().equals("/labi/push/text"))
            {
                activity.addFileView.getEditText().setText("");
                activity.pushListener.postDelayed(new ToggleKeyboardRunnable(this), 100L);
            }
            activity.addFileView.setType(0);
            activity.statusText.setText(PushOpener.getString(R.string.add_push_status_ready));
            activity.headImage.setImageResource(R.drawable.add_push_head_default);
            activity.statusLayout.setVisibility(View.VISIBLE);
            activity.bottomLayout.requestFocus();
            // The status layout stays visible for 1500 ms, then HideViewRunnable hides it along
            // with the bottom layout.
            activity.pushListener.postDelayed(new HideViewRunnable(this), 1500L);
        }
        activity.contentLayout.addView(activity.addFileView);
        // The superclass version is called directly because onPostExecute below calls this method.
        super.onPostExecute(apiResult);
    }

    protected Object doInBackground(Object params[])
    {
        return addPush((FilePushMessage[])params);
    }

    protected void onPostExecute(Object apiResult)
    {
        onAddResult((ApiResult)apiResult);
    }
}
