/*
 * Click listener on the logon screen that switches to FreshActivity through the activity's
 * startActivityAndFinish helper, passing no extras bundle.
 */
package com.belvinia.labi.android.ui;

import android.os.Bundle;
import android.view.View;

class FreshRegisterListener implements View.OnClickListener {
    final LaBiLogonActivity activity;
    
    FreshRegisterListener(LaBiLogonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.startActivityAndFinish(FreshActivity.class, (Bundle)null);
    }
}
