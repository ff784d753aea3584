/*
 * Background task that loads the activated numbers for the bind manager screen. doInBackground
 * stores the query result in a field and returns null. onPostExecute then runs on the main thread:
 * it dismisses the loading dialog and either shows an error toast or refills the shared static
 * boundAccounts list and refreshes the adapter.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.ActivateStatusQuery;
import com.belvinia.labi.android.utility.api.ApiResult;

import java.util.LinkedList;

class BindManagerLoadTask extends AsyncTask {

    final BindManagerActivity activity;

    /**
     * Written on the worker thread and read in onBindListLoaded after the background work ends,
     * which is how the result crosses threads.
     */
    ApiResult result;

    BindManagerLoadTask(BindManagerActivity activity) {
        super();
        this.activity = activity;
    }

    protected Long loadBindList(String... args) {
        result = activity.queryActivateStatus();
        return null;
    }

    protected void onBindListLoaded(Long result) {
        super.onPostExecute(result);
        activity.dismissLoadingDialog();

        if (ApiResult.isIqFailure(this.result)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.toast_dif_get_list_error), Toast.LENGTH_SHORT).show();
        } else {
            ActivateStatusQuery statusQuery = (ActivateStatusQuery) this.result.getPayload();
            LinkedList<String> statusList = statusQuery.getActivatedPnums();

            // Removing the list from itself empties it, so the new numbers replace the old ones
            // rather than being appended. They are added in the order the query returned them.
            BindManagerActivity.boundAccounts.removeAll(BindManagerActivity.boundAccounts);
            for (String accountNumber : statusList) {
                BindManagerActivity.boundAccounts.add(accountNumber);
            }

            // An empty result notifies the adapter and shows a toast.
            if (BindManagerActivity.boundAccounts.size() == 0) {
                activity.accountAdapter.notifyDataSetChanged();
                Toast.makeText(activity, PushOpener.getString(R.string.alread_bind_account_null), Toast.LENGTH_LONG).show();
            } else {
                activity.accountAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBindList((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onBindListLoaded((Long) o);
    }
}
