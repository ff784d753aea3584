/*
 * Text watcher that, after every change, copies passwordField1's text into the activity's
 * thirdPassword. Once that text is non-empty it clears focus from the field, moves focus to
 * passwordField2 and empties it, so the next entry starts in an empty field. Empty text only
 * updates thirdPassword.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class FirstPasswordWatcher implements TextWatcher {
    final InputPasswordActivity activity;

    FirstPasswordWatcher(InputPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

        activity.thirdPassword = activity.passwordField1.getText().toString();

        if (!TextUtils.isEmpty(activity.thirdPassword)) {

            activity.passwordField1.clearFocus();

            activity.passwordField2.requestFocus();

            activity.passwordField2.setText("");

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
