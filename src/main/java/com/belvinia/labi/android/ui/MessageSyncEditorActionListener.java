/*
 * Editor-action handler for the message sync search field: a search action with non-empty text
 * calls showNoticeProgress on the activity. It returns true for every action, so the event is
 * always reported as handled.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belvinia.labi.android.utility.LogUtils;

class MessageSyncEditorActionListener implements TextView.OnEditorActionListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncEditorActionListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        LogUtils.logInfo("LaBiMessageSyncActivity","onEditorAction start():"+actionId);
            // A null event comes from an IME action button, where only IME_ACTION_SEARCH triggers.
            if (event == null) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(activity.editText.getText().toString())) {
                        activity.showNoticeProgress();
                    }
                }       
            } else {
                // With a key event only key-up counts, so one press acts once; IME_NULL is the
                // action id sent for the Enter key.
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                        // The text is not trimmed, so a field holding only spaces still triggers
                        // the search.
                        if(!TextUtils.isEmpty(activity.editText.getText().toString())) {
                            
                            activity.showNoticeProgress();
                        }
                    }                    
                }
            }
        return true;
    }
}
