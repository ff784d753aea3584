/*
 * Shows or hides the hint view of the message sync search field as focus changes. Gaining focus
 * hides a visible hint, and losing focus shows it again only when the field is empty.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;

class MessageSyncFocusListener implements View.OnFocusChangeListener {
    final LaBiMessageSyncActivity activity;
    
    MessageSyncFocusListener(LaBiMessageSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            // A null hintView is skipped, so gaining focus does nothing before the hint exists.
            if(activity.hintView != null) {
                if(activity.hintView.getVisibility() == View.VISIBLE) {
                    activity.hintView.setVisibility(View.GONE);
                }
            }
        }
        else {
            // show the hint again when the input loses focus while empty
            if(activity.editText != null) {
                if(TextUtils.isEmpty(activity.editText.getText().toString())) {
                    activity.hintView.setVisibility(View.VISIBLE);
                }
            }
    
        }
    }
}
