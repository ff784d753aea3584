/*
 * Text watcher that, after every change, copies passwordField3's text into the activity's
 * confirmPassword. Once that text is non-empty it clears focus from the field, moves focus to
 * passwordField4 and empties it, so the last entry starts in an empty field. Empty text only
 * updates confirmPassword.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ThirdPasswordWatcher implements TextWatcher {
    final InputPasswordActivity activity;

    ThirdPasswordWatcher(InputPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
  
        activity.confirmPassword = activity.passwordField3.getText().toString();

        if (!TextUtils.isEmpty(activity.confirmPassword)) {

            activity.passwordField3.clearFocus();

            activity.passwordField4.requestFocus();

            activity.passwordField4.setText("");

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
