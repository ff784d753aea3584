/*
 * Updates the restore screen from the SMS syncer's state each time a message arrives. The branch
 * is chosen by comparing the status's account value with SyncStatus constants. End, success,
 * nothing-to-restore and failure each dismiss the progress dialog and report the outcome. The two
 * transfer states rewrite the dialog's percentage text instead. On API 19 and above the outcome
 * uses the activity's error dialog, which is skipped while another dialog is showing; older
 * versions use a toast.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.utility.DeviceInfo;

/**
 * 进度处理
 */
class RestoreProgressHandler extends BaseMessageHandler {

    final RestoreMessageActivity activity;

    RestoreProgressHandler(RestoreMessageActivity activity){
        this.activity = activity;
    }

    @Override
    protected void onPrimaryObjectMessage(Message msg) {
        int failCount;
        int progress;
        // Logs obj, arg1 and arg2 for tracing only; these values don't affect which branch runs.
        Log.e("msg", msg.obj + " " + msg.arg1 + " " + msg.arg2 + " ");
        SyncScheduler syncEngine = SyncScheduler.getInstance();
        SyncStatus status = syncEngine.getSmsSyncer().getStatus();
        String account = status.getAccount();
        // The start state leaves the screen unchanged.
        if (SyncStatus.SYNC_START.equals(account)) {// 开始恢复
        } else if (SyncStatus.SYNC_END.equals(account)) {// 恢复结束
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            Toast.makeText(activity, R.string.sync_end, Toast.LENGTH_LONG).show();
        } else if (SyncStatus.SYNC_SUCCESS.equals(account) || SyncStatus.RESTORE_NOTHING.equals(account)) {// 恢复成功
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            if(DeviceInfo.getSdkVersion() >= 19){
                // dialogShowing prevents a second dialog from opening over one that is already
                // open.
                if (!activity.dialogShowing) {
                    activity.showErrorDialog(R.string.sync_success);
                }
            }else{
                Toast.makeText(activity, R.string.sync_success, Toast.LENGTH_LONG).show();
            }
        } else if (SyncStatus.SYNC_FAIL.equals(account)) {// 恢复失败
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            if(DeviceInfo.getSdkVersion() >= 19){
                if (!activity.dialogShowing) {
                    activity.showErrorDialog(R.string.sync_fail_alert);
                }
            }else{
                Toast.makeText(activity, R.string.sync_fail, Toast.LENGTH_LONG).show();
            }
        } else if (SyncStatus.SYNC_IN_C2S.equals(account)) {// 客户端 -> 服务器端
            // The percentage is failCount*100/successCount. For example, counts of 30 and 120 give
            // 25%. A success count of zero skips this update.
            if (status.getSuccessCount() != 0) {
                failCount = status.getFailCount() * 100;
                progress = failCount / status.getSuccessCount();
                activity.progressDialog.setMessage(activity.getString(R.string.sync_in_progress) + progress + "%");
            }
        } else if (SyncStatus.SYNC_IN_S2C.equals(account)) {// 服务器端 -> 客户端
            // Computes the same percentage as the branch above. Here a success count of zero
            // throws ArithmeticException, which is caught and printed, so the old message stays.
            try {
                failCount = status.getFailCount() * 100;
                progress = failCount / status.getSuccessCount();
                activity.progressDialog.setMessage(activity.getString(R.string.sync_in_progress) + progress + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
