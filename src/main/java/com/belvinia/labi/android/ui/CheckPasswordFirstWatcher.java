/*
 * Watches the first password input. After each edit, it copies the text into oldPasswordText. Once
 * that text is non-empty, it moves focus to the second input and empties it.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class CheckPasswordFirstWatcher implements TextWatcher {
    final CheckPasswordActivity activity;

    CheckPasswordFirstWatcher(CheckPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.oldPasswordText = activity.oldPasswordInput.getText().toString();

        if (!TextUtils.isEmpty(activity.oldPasswordText)) {
            activity.oldPasswordInput.clearFocus();
            activity.newPasswordInput.requestFocus();
            // Emptying the next input ensures it starts blank each time the first one is filled.
            activity.newPasswordInput.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
