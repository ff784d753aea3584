/*
 * Click handler that passes a tap on to the profile activity's openDatePicker. It keeps no state
 * beyond the activity it was built with.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SetPersonInfoUpdateListener implements View.OnClickListener {

    final SetPersonInfoActivity activity;

    SetPersonInfoUpdateListener(SetPersonInfoActivity activity){
        this.activity = activity;
    }

    /**
     * Tapping the field opens the birthday date picker.
     */
    @Override
    public void onClick(View view) {
        activity.openDatePicker();
    }
}
