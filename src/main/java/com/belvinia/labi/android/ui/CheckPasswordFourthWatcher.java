/*
 * Watches the fourth and last input and runs the password check once it holds text. If any of the
 * three earlier texts is still empty, focus returns to the first input, which is emptied.
 * Otherwise the four texts are joined in order and compared with the stored protect password. A
 * match opens the next screen; a mismatch shows an error toast and empties all four texts and
 * inputs.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.belvinia.labi.android.account.LaBiSettings;

class CheckPasswordFourthWatcher implements TextWatcher {
    final CheckPasswordActivity activity;

    CheckPasswordFourthWatcher(CheckPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.hintText = activity.hintInput.getText().toString();

        if (!TextUtils.isEmpty(activity.hintText)) {
            activity.hintInput.clearFocus();

            // The three earlier texts are read from the activity, where the other watchers store
            // them after each edit.
            if ((TextUtils.isEmpty(activity.oldPasswordText) || TextUtils.isEmpty(activity.newPasswordText)
                    || TextUtils.isEmpty(activity.confirmPasswordText))) {
                activity.oldPasswordInput.requestFocus();
                activity.oldPasswordInput.setText("");
            } else {
                // all four inputs filled: compare their concatenation with the stored password
                String password = LaBiSettings.getPasswordProtect();
                // For example, entries 1, 2, 3 and 4 build the string 1234, which must equal the
                // stored string exactly.
                StringBuffer oldPassword = new StringBuffer(activity.oldPasswordText);
                oldPassword.append(activity.newPasswordText).append(activity.confirmPasswordText)
                        .append(activity.hintText);

                // When no password is stored, neither branch runs: nothing opens, no toast shows,
                // and the inputs keep their text.
                if (!TextUtils.isEmpty(password)) {
                    if (password.equals(oldPassword.toString())) {
                        activity.openNextActivity();
                    } else {
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.account_set_old_password_error),
                                Toast.LENGTH_SHORT).show();

                        activity.oldPasswordInput.requestFocus();
                        // The cached texts are reset together with the inputs, so no value from
                        // the failed attempt carries into the next one.
                        activity.oldPasswordText = activity.newPasswordText = activity.confirmPasswordText =
                                activity.hintText = "";

                        activity.oldPasswordInput.setText("");
                        activity.newPasswordInput.setText("");
                        activity.confirmPasswordInput.setText("");
                        activity.hintInput.setText("");
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
