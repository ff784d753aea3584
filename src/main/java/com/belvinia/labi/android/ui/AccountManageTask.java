/*
 * Asks the account activity to send an activation email on a background thread, then reacts on the
 * UI thread to the response that call leaves in the activity's lastResponse. doInBackground only
 * triggers the send and returns null. onPostExecute relies on sendActivateEmail having set
 * lastResponse before it returns, because it reads the status line directly.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

class AccountManageTask extends AsyncTask
{
    final AccountManageActivity activity;

    AccountManageTask(AccountManageActivity accountActivity)
    {
        super();
        activity = accountActivity;
    }

    protected Object doInBackground(Object params[])
    {
        activity.sendActivateEmail();
        return null;
    }

    protected void onPostExecute(Object result)
    {
        // Only a 200 status reads the body and shows the toast; any other status goes straight to
        // the superclass call.
        if (activity.lastResponse.getStatusLine().getStatusCode() == 200)
        {
            try
            {
                // The body is read into a string that is never used; parse and I/O errors are only
                // printed, so the toast below still shows.
                EntityUtils.toString(activity.lastResponse.getEntity());
            }
            catch (ParseException parseexception)
            {
                parseexception.printStackTrace();
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            Toast.makeText(activity, PushOpener.getString(R.string.account_request_failed), Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }
}
