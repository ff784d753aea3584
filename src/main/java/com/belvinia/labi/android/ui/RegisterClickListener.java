/*
 * Validates the registration form and, if it passes, starts the registration request on a
 * ServiceCallThread. Results come back through RegisterMessageHandler.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

class RegisterClickListener
    implements android.view.View.OnClickListener
{
    final LaBiRegisterActivity activity;

    RegisterClickListener(LaBiRegisterActivity registerActivity)
    {
        activity = registerActivity;
    }

    public void onClick(View view)
    {
        // The username is trimmed and lowercased before the checks, so the value checked is the
        // value later stored and used to log in.
        activity.userName = activity.userNameEdit.getText().toString().trim().toLowerCase();
        activity.password = activity.passwordEdit.getText().toString().trim();
        activity.email = activity.emailEdit.getText().toString().trim();
        // Checks run in order and only the first failure shows a toast; the email is collected but
        // not checked here.
        if (TextUtils.isEmpty(activity.userName))
            activity.showToast(activity.getResString(R.string.register_username_empty));
        else
        if (!FormatUtils.isValidUsername(activity.userName))
            activity.showToast(activity.getResString(R.string.register_username_invalid));
        else
        if (TextUtils.isEmpty(activity.password))
            activity.showToast(activity.getResString(R.string.register_password_empty));
        else
        if (!FormatUtils.isValidPasswordLength(activity.password))
        {
            activity.showToast(activity.getResString(R.string.register_password_length));
        } else
        {
            // Progress dialog 2 stays up until RegisterMessageHandler removes it or changes its
            // message.
            activity.showDialog(2);
            Analytics.trackEvent("user_register", "start", "");
            (new ServiceCallThread(this)).start();
        }
    }
}
