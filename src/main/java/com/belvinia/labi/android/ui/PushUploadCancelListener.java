/*
 * Cancels the activity's upload task if one exists, reaching the activity through the owning
 * PushFileSendListener; the true argument lets a running worker thread be interrupted.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PushUploadCancelListener
    implements android.view.View.OnClickListener
{
    final PushFileSendListener owner;

    PushUploadCancelListener(PushFileSendListener sendListener)
    {
        owner = sendListener;
    }

    public void onClick(View view)
    {
        if (owner.activity.uploadTask != null)
            owner.activity.uploadTask.cancel(true);
    }
}
