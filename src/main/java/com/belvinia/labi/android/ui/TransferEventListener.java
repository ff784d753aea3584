/*
 * Receives upload progress for a file push and drives the activity from it. State 1 updates the
 * progress bar from the info's timestamp field. State 3 turns the returned path into a full link,
 * stores it on pushFileItem and starts an AddPushTask to send the push. States 4 and 2 put the
 * add-file view back and re-enable the file button, and 4 also shows a failure toast.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.download.DownloadInfo;
import com.belvinia.labi.android.download.DownloadListener;
import com.belvinia.labi.android.push.handler.FilePushMessage;
import com.belvinia.labi.android.push.handler.PushOpener;

class TransferEventListener
    implements DownloadListener
{
    final PushFileSendListener owner;

    TransferEventListener(PushFileSendListener sendListener)
    {
        owner = sendListener;
    }

    @Override
    public void onDownloadChanged(DownloadInfo info)
    {
        if (info.state == 1)
        {
            // The timestamp field is cast to int and used as the progress value.
            owner.activity.uploadProgressView.setProgressBarValue((int)info.timestamp);
        }
        else if (info.state == 3)
        {
            // A leading slash is added when missing, so "a.png" and "/a.png" both give the same
            // link once the host prefix is added.
            if (!info.url.startsWith("/"))
                info.url = (new StringBuilder("/"))
                        .append(info.url).toString();
            info.url = (new StringBuilder("http://img.pushhost.example"))
                    .append(info.url).toString();
            owner.activity.pushFileItem.setLink(info.url);
            owner.activity.addFileView.btn_push_file.setEnabled(true);
            // The argument is a FilePushMessage array because AddPushTask casts its params to that
            // type.
            new AddPushTask(owner.activity).execute(new FilePushMessage[] {
                owner.activity.pushFileItem
            });
        }
        else if (info.state == 4)
        {
            owner.activity.contentLayout.removeAllViews();
            owner.activity.contentLayout.addView(owner.activity.addFileView);
            owner.activity.addFileView.btn_push_file.setEnabled(true);
            owner.activity.showToast(PushOpener.getString(R.string.push_send_failed));
        }
        else if (info.state == 2)
        {
            // This branch restores the view without a toast.
            owner.activity.contentLayout.removeAllViews();
            owner.activity.contentLayout.addView(owner.activity.addFileView);
            owner.activity.addFileView.btn_push_file.setEnabled(true);
        }
    }
}
