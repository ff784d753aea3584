/*
 * Turns service events into the next registration step. Event 1003 carries the registration result
 * in arg1, and event 1001 carries the login result that follows a successful registration. Both
 * call the BaseMessageHandler version first. Any arg1 value not handled leaves the progress dialog
 * up.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.labi.android.utility.analytics.Analytics;

class RegisterMessageHandler extends BaseMessageHandler
{
    final LaBiRegisterActivity activity;

    RegisterMessageHandler(LaBiRegisterActivity registerActivity)
    {
        super();
        activity = registerActivity;
    }

    @Override
    protected void onEvent1000()
    {
        super.onEvent1000();
    }

    @Override
    protected void onEvent1001(Message message)
    {
        super.onEvent1001(message);
        // Login result: 0 goes on to sync settings, and 1 shows a toast and returns to the logon
        // screen.
        switch(message.arg1)
        {
        default:
            break;

        case 0:
            activity.removeDialog(2);
            activity.gotoSyncSetting();
            break;

        case 1:
            activity.removeDialog(2);
            activity.showToast(activity.getResString(R.string.register_back_to_logon));
            activity.gotoLogon();
            break;
        }
    }

    @Override
    protected void onEvent1002()
    {
        super.onEvent1002();
    }

    @Override
    protected void onEvent1003(Message message)
    {
        super.onEvent1003(message);
        switch(message.arg1)
        {
        default:
            break;

        case 0:
            // On success the dialog is kept and its text changed, because the login started below
            // closes it through event 1001.
            activity.showToast(activity.getResString(R.string.register_success));
            if (activity.progressDialog != null)
                activity.progressDialog.updateMessage(activity.getResString(R.string.register_logging_in));
            LaBiSettings.setUsername(activity.userName);
            // The settings store a scrambled password and set the encrypt flag to "1", while login
            // is given the plain password.
            LaBiSettings.setPassword(CipherUtil.scrambleString(activity.password));
            LaBiSettings.setEncryptPw("1");
            LaBiService.syncInfoPending = true;
            LaBiService.instance.login(activity.userName, activity.password);
            Analytics.trackEvent("user_register", "finish", "success");
            break;

        // Each failure closes the dialog, shows a toast and records a failed finish plus an error
        // kind in analytics.
        case 1:
            activity.removeDialog(2);
            activity.showToast(activity.getString(R.string.login_wrong_password));
            Analytics.trackEvent("user_register", "finish", "failed");
            Analytics.trackEvent("user_register", "error", "err_server");
            break;

        case 2:
            activity.removeDialog(2);
            activity.showToast(activity.getResString(R.string.register_name_taken));
            Analytics.trackEvent("user_register", "finish", "failed");
            Analytics.trackEvent("user_register", "error", "err_conflict");
            break;

        case 3:
            activity.removeDialog(2);
            activity.showToast(activity.getString(R.string.login_failed_other));
            Analytics.trackEvent("user_register", "finish", "failed");
            Analytics.trackEvent("user_register", "error", "err_network");
            break;
        }
    }
}
