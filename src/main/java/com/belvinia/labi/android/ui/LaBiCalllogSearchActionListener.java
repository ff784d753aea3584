/*
 * Search-key handler for the call log box that shows the notice progress when the text is
 * non-empty. It does so for a search action with no key event, or for a key release whose action
 * id is null or search. It always returns true, so every editor action counts as handled.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LaBiCalllogSearchActionListener implements TextView.OnEditorActionListener {

    final LaBiCalllogSyncActivity activity;
    
    LaBiCalllogSearchActionListener(LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Key-down events skip every branch and are still consumed, so a hardware Enter acts once,
        // on release.
        if (event==null) {
            if (actionId== EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(activity.editText.getText().toString())) {
                    activity.showNoticeProgress();
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(activity.editText.getText().toString())) {
                    activity.showNoticeProgress();
                }
            }
        }
        return true; // consume.
    }

}
