/*
 * Runs the deletion through the call-log syncer on a worker thread and reports to ThreadActivity
 * on the UI thread, keeping the ApiResult in a field between the two phases. On failure a long
 * toast appears and the activity stays open. On success the activity returns RESULT_OK with extras
 * "result" set to "ok" and "positions" set to its list position, then finishes.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;

/**
 * Deletes a call-log thread in the background; titles[0] is the thread title.
 */
class ThreadLoadTask extends AsyncTask {
    private ApiResult group;
    final ThreadActivity activity;

    ThreadLoadTask(ThreadActivity threadActivity) {
        this.activity = threadActivity;
    }

    protected Long loadGroup(String... titles) {
        // Takes only the first element; execute must pass at least one string.
        this.group = SyncScheduler.getInstance().getCallLogSyncer().deleteSession(titles[0]);
        return null;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] params) {
        return loadGroup((String[]) params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // isIqFailure alone decides the outcome; any result it accepts is treated as a completed
        // deletion.
        if (ApiResult.isIqFailure(this.group)) {
            Toast.makeText(this.activity, this.activity.getString(R.string.operation_fail), Toast.LENGTH_LONG).show();
            return;
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("result", "ok");
        bundle.putInt("positions", this.activity.position);
        intent.putExtras(bundle);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
        // finish only asks for the activity to close, so this line still runs; it logs the
        // payload's toString.
        LogUtils.logInfo("ThreadActivity", "result:" + this.group.getPayload().toString());
    }
}
