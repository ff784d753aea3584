/*
 * Opens the activity's birthday picker each time the watched view gains focus; losing focus is
 * ignored.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class FocusShowKeyboardListener implements View.OnFocusChangeListener {
    final SetPersonNameActivity activity;

    FocusShowKeyboardListener(SetPersonNameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            this.activity.showBirthdayPicker();
        }
    }
}
