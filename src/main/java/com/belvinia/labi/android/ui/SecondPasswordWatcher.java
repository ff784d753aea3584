/*
 * Text watcher that, after every change, copies passwordField2's text into the activity's
 * fourthPassword. Once that text is non-empty it clears focus from the field, moves focus to
 * passwordField3 and empties it, so the next entry starts in an empty field. Empty text only
 * updates fourthPassword.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SecondPasswordWatcher implements TextWatcher {
    final InputPasswordActivity activity;

    SecondPasswordWatcher(InputPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.fourthPassword = activity.passwordField2.getText().toString();

        if (!TextUtils.isEmpty(activity.fourthPassword)) {

            activity.passwordField2.clearFocus();

            activity.passwordField3.requestFocus();

            activity.passwordField3.setText("");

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
