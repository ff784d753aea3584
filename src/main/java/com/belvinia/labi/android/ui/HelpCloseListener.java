/*
 * Click listener that finishes the LaBiHelpActivity it holds, with no other action.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
    final LaBiHelpActivity activity;
    
    HelpCloseListener(LaBiHelpActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
