/*
 * Confirms the wheel date picker: hides its layout, then copies the wheel's current time text into
 * the birthday edit box.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class HideAndSetTimeClickListener implements View.OnClickListener {
    final SetPersonInfoActivity activity;

    HideAndSetTimeClickListener(SetPersonInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.wheelLayout.setVisibility(View.GONE);
        this.activity.birthdayEdit.setText(this.activity.wheelPicker.getTime());
    }
}
