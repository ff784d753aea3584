/*
 * Copies a fixed string to the system clipboard when its view is clicked, then shows a long
 * confirmation toast. The activity supplies both the clipboard service and the toast context.
 */
package com.belvinia.labi.android.ui;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;

/**
 * Copies the text fixed at construction to the clipboard.
 */
class CopyTextClickListener
    implements android.view.View.OnClickListener
{
    final String text;
    final LaBiPushTextActivity activity;

    CopyTextClickListener(LaBiPushTextActivity textActivity, String s)
    {
        super();
        activity = textActivity;
        text = s;
    }

    /**
     * Each click copies the same string captured at construction, so later edits in the activity
     * don't change what is copied.
     */
    public void onClick(View view)
    {
        ((ClipboardManager)activity.getSystemService("clipboard")).setText(text);
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, PushOpener.getString(R.string.text_copied), Toast.LENGTH_LONG).show();
    }
}
