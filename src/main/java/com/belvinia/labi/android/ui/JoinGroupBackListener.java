/*
 * Click handler that closes the join-group screen by finishing its activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class JoinGroupBackListener implements View.OnClickListener {

    final JoinGroupActivity activity;
    
    JoinGroupBackListener(JoinGroupActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
    
}
