/*
 * Checks a complete password entry once passwordField4 is filled and the three earlier values are
 * set, joining all four in field order. With a stored password, a matching entry turns protection
 * off. Without one, the first entry is kept in firstPassword and the fields are reset for a
 * repeat. A matching repeat then saves the password, and a mismatch resets the fields again. Both
 * successful paths end in goToSliding with a toast.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.analytics.Analytics;

class PasswordConfirmWatcher implements TextWatcher {
    final InputPasswordActivity activity;

    PasswordConfirmWatcher(InputPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    
        activity.inputPassword = activity.passwordField4.getText().toString();

        if (!TextUtils.isEmpty(activity.inputPassword)) {

            activity.passwordField4.clearFocus();

            // If any earlier value is empty the entry is incomplete, and the else branch sends
            // focus back to passwordField1.
            if (!TextUtils.isEmpty(activity.thirdPassword)
                    && !TextUtils.isEmpty(activity.fourthPassword)
                    && !TextUtils.isEmpty(activity.confirmPassword)) {

                // Joins the values in field order: entering 1, 2, 3 and 4 gives "1234", the string
                // that is compared and stored below.
                StringBuffer buffer = new StringBuffer(activity.thirdPassword);

                buffer.append(activity.fourthPassword);

                buffer.append(activity.confirmPassword);

                buffer.append(activity.inputPassword);

                // With a storedPassword the entry is checked against it; without one, it sets a
                // new password in two rounds.
                if (!TextUtils.isEmpty(activity.storedPassword)) {

                    // A mismatch changes nothing here: there is no message, and the four fields
                    // are left as they are.
                    if (activity.storedPassword.equals(buffer.toString())) {

                        Analytics.trackEvent("password_protection", "",
                                "canceled");

                        LaBiSettings.setPasswordProtect(null);

                        activity.goToSliding();

                        Toast.makeText(
                                activity.getApplicationContext(),
                                activity.getString(R.string.password_cancel_success),
                                Toast.LENGTH_SHORT).show();

                    }
                } else {

                    // An empty firstPassword marks the first round; after it, firstPassword stays
                    // set here, so each later full entry is compared as the repeat.
                    if (TextUtils.isEmpty(activity.firstPassword)) {

                        activity.firstPassword = buffer.toString();

                        activity.hintView
                                .setText(R.string.input_password_first_title2);

                        activity.passwordField1.requestFocus();

                        activity.thirdPassword = activity.fourthPassword = activity.confirmPassword = activity.inputPassword = "";

                        activity.passwordField1.setText("");

                        activity.passwordField2.setText("");

                        activity.passwordField3.setText("");

                        // If this watcher is attached to passwordField4, emptying it re-enters
                        // afterTextChanged, which stops at the empty check.
                        activity.passwordField4.setText("");
                    } else {
                        // secondPassword is overwritten on each repeat while firstPassword is not,
                        // so after a mismatch the next entry is compared with the same first
                        // entry.
                        activity.secondPassword = buffer.toString();

                        if (activity.firstPassword
                                .equals(activity.secondPassword)) {
                            Analytics.trackEvent("password_protection", "",
                                    "success");

                            LaBiSettings.setPasswordProtect(activity.firstPassword);

                            activity.goToSliding();

                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getString(R.string.input_password_success),
                                    Toast.LENGTH_SHORT).show();

                        } else {

                            // A mismatching repeat resets the fields without a message and without
                            // changing the hint, keeping firstPassword for the next try.
                            activity.passwordField1.requestFocus();

                            activity.thirdPassword = activity.fourthPassword = activity.confirmPassword = activity.inputPassword = "";

                            activity.passwordField1.setText("");

                            activity.passwordField2.setText("");

                            activity.passwordField3.setText("");

                            activity.passwordField4.setText("");

                        }
                    }
                }

            } else {
                // Only passwordField1 is emptied here; the other fields keep their text.
                activity.passwordField1.requestFocus();

                activity.passwordField1.setText("");
            }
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
