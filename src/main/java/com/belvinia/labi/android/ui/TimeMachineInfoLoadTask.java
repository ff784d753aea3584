/*
 * Loads the account's backup list off the main thread and labels up to six slot buttons on the
 * info screen with per-backup contact counts. doInBackground forwards to runInBackground, which
 * stores the query result in the result field instead of returning it. onPostExecute forwards to
 * showResult, which reads that field on the main thread. A null result, from a missing username or
 * an IQ failure, shows a toast and disables all six buttons.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.AppRequest;
import com.belvinia.labi.android.sync.backup.BackupEntry;
import com.belvinia.labi.android.sync.backup.BackupItemList;
import com.belvinia.labi.android.sync.backup.BackupListProvider;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.ui.widget.SettingItemButton;
import com.belvinia.labi.android.utility.api.ApiResult;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.util.ArrayList;
import java.util.Iterator;

class TimeMachineInfoLoadTask extends AsyncTask {
    final TimeMachineInfoActivity activity;
    /**
     * Written on the background thread and read in showResult. AsyncTask runs doInBackground
     * before onPostExecute, so the read sees the write.
     */
    ApiResult result;

    /**
     * Returns null when no username is stored or the reply is an IQ failure. Otherwise it returns
     * the decoded result, with BackupListProvider parsing the reply under contactBackupAction.
     */
    private ApiResult queryAccount() {
        ApiResult apiResult;
        AppRequest appRequest = new AppRequest();
        String username = LaBiSettings.getUsername();
        if (TextUtils.isEmpty(username)) {
            apiResult = null;
        } else {
            appRequest.setDestJid((new StringBuilder()).append(username).append("@xmpp.example").toString());
            // The assignment inside the condition keeps the response whenever it is not a failure.
            if (ApiResult.isIqFailure(apiResult = LabiApi.sendPacketDecoded(appRequest.toXml(), TimeMachineInfoActivity.contactBackupAction, new BackupListProvider()))) {
                apiResult = null;
            }
        }
        return apiResult;
    }

    /**
     * The parameters are unused and null is always returned, so showResult always receives null
     * and relies only on the result field.
     */
    protected Long runInBackground(String params[]) {
        result = queryAccount();
        return null;
    }

    protected void showResult(Long value) {
        // Dismisses the progress dialog before touching the buttons, on both the success and the
        // failure path.
        super.onPostExecute(value);
        activity.dismissProgressDialog();
        if (result == null) {
            PushOpener.showToast(PushOpener.getString(R.string.time_machine_load_failed));
            activity.firstButton.setEnabled(false);
            activity.secondButton.setEnabled(false);
            activity.thirdButton.setEnabled(false);
            activity.fourthButton.setEnabled(false);
            activity.fifthButton.setEnabled(false);
            activity.sixthButton.setEnabled(false);
        } else {
            BackupItemList backupList = (BackupItemList) result.getPayload();
            activity.backupInfos = backupList.getItems();
            // i counts entries to pick the button for each position: entry 0 goes to firstButton
            // and entry 5 to sixthButton.
            int i = 0;
            Iterator iterator = activity.backupInfos.iterator();
            // The loop breaks as soon as hasNext is false, so an empty list leaves every button
            // unchanged.
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                BackupEntry entry = (BackupEntry) iterator.next();
                String backupId = entry.getBakId();
                int contactCount = entry.getCntCount();
                // Only positions 0 to 5 have a button assigned.
                SettingItemButton slotButton = null;
                if (i == 0) {
                    slotButton = activity.firstButton;
                } else if (i == 1) {
                    slotButton = activity.secondButton;
                } else if (i == 2) {
                    slotButton = activity.thirdButton;
                } else if (i == 3) {
                    slotButton = activity.fourthButton;
                } else if (i == 4) {
                    slotButton = activity.fifthButton;
                } else if (i == 5) {
                    slotButton = activity.sixthButton;
                }
                // A backup id of "0" marks an empty slot
                if ("0".equals(backupId)) {
                    slotButton.setEnabled(false);
                } else {
                    // The count is shown as plain text, so 42 becomes "42". No button is enabled
                    // again in this method, so a slot stays disabled if it was disabled earlier.
                    slotButton.setRightText((new StringBuilder()).append("").append(contactCount).toString());
                }
                i++;
            } while (true);
        }
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return runInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object value) {
        showResult((Long) value);
    }

    TimeMachineInfoLoadTask(TimeMachineInfoActivity activity) {
        this.activity = activity;
    }

}
