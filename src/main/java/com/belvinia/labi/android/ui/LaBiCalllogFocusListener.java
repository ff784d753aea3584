/*
 * Focus handler that hides the search hint when the search box gains focus, and shows it again on
 * focus loss only if the box holds no text.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;

class LaBiCalllogFocusListener implements View.OnFocusChangeListener {

    final LaBiCalllogSyncActivity activity;
    
    LaBiCalllogFocusListener(LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.searchHint != null && activity.searchHint.getVisibility()==View.VISIBLE) {
                activity.searchHint.setVisibility(View.GONE);
            }
        } else {
            // editText is null-checked but searchHint is not, so the hint view must exist whenever
            // editText does.
            if (activity.editText != null && TextUtils.isEmpty(activity.editText.getText().toString())) {
                activity.searchHint.setVisibility(View.VISIBLE);
            }
        }
    }
    
}
