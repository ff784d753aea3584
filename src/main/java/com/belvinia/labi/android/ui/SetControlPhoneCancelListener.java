/*
 * Cancel handler that closes SetControlPhoneActivity. Mode choices have already been applied by
 * ControlModeClickListener when they were picked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SetControlPhoneCancelListener implements View.OnClickListener {

    final SetControlPhoneActivity activity;

    SetControlPhoneCancelListener(SetControlPhoneActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
