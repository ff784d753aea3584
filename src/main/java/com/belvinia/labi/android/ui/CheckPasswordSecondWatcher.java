/*
 * Watches the second password input. After each edit, it copies the text into newPasswordText.
 * Once that text is non-empty, it moves focus to the third input and empties it.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class CheckPasswordSecondWatcher implements TextWatcher {
    final CheckPasswordActivity activity;

    CheckPasswordSecondWatcher(CheckPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.newPasswordText = activity.newPasswordInput.getText().toString();

        if (!TextUtils.isEmpty(activity.newPasswordText)) {
            activity.newPasswordInput.clearFocus();
            activity.confirmPasswordInput.requestFocus();
            // Emptying the next input ensures it starts blank each time the second one is filled.
            activity.confirmPasswordInput.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
