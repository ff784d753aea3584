/*
 * Opens the activity's date picker whenever the watched view gains focus. Losing focus is ignored.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SetPersonInfoFocusListener implements View.OnFocusChangeListener {

    final SetPersonInfoActivity activity;

    SetPersonInfoFocusListener(SetPersonInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.openDatePicker();
        }
    }
}
