/*
 * Watches the third password input. After each edit, it copies the text into confirmPasswordText.
 * Once that text is non-empty, it moves focus to the fourth input and empties it.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class CheckPasswordThirdWatcher implements TextWatcher {
    final CheckPasswordActivity activity;

    CheckPasswordThirdWatcher(CheckPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.confirmPasswordText = activity.confirmPasswordInput.getText().toString();

        if (!TextUtils.isEmpty(activity.confirmPasswordText)) {
            activity.confirmPasswordInput.clearFocus();
            activity.hintInput.requestFocus();
            // Emptying the fourth input ensures it starts blank each time the third one is filled.
            activity.hintInput.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
