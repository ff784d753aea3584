/*
 * Turns result messages from the contact restore, undo and paging flows into changes on the owning
 * LaBiContactSyncActivity: its status item, toasts, restore task, worker thread and flags. The
 * handler keeps no state of its own. Every field it reads or writes (pendingText, waitingForSim,
 * restoreTask, workerThread, refreshing, syncMode, syncDialog) lives on the activity and is shared
 * with the tasks and threads started from here. Message 1031 drives a restore, and code 8 has to
 * arrive before code 0 for the backup and prepared task to be used. 1032 drives the undo worker,
 * 1033 only toasts a result and closes the dialog, and 1040 ends list refreshes and load-more
 * requests.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.sync.contact.ContactSyncManager;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.ui.widget.SyncStatusItem;
import com.belvinia.labi.android.utility.FormatUtils;

/**
 * arg1 carries the step or error code and arg2 carries the value, such as a percentage.
 */
class ContactSyncHandler extends BaseMessageHandler {
    /**
     * All four event methods read and change state on this activity rather than on the handler.
     */
    final LaBiContactSyncActivity activity;

    ContactSyncHandler(LaBiContactSyncActivity activity) {
        this.activity = activity;
    }

    /**
     * Codes outside 0 to 8 are ignored. Codes 1 to 4 leave restoreTask untouched, so a task
     * prepared by code 8 is still there for a later code 0 to run.
     */
    @Override
    protected void onEvent1031(Message msg) {
        int errorCode = msg.arg1;
        // Code 8 only prepares the restore. It stores arg2, takes a backup and creates the task,
        // which code 0 runs later. It is refused while an event of type 256 is present.
        if (errorCode == 8) {
            // arg2 is kept as a decimal string, so arg2 42 gives "42". Codes 0 and 5 pass this
            // same text to any task they have to create.
            activity.pendingText = "" + msg.arg2;
            // When refused, waitingForSim, the backup and restoreTask are all left as they were.
            if (SyncScheduler.getInstance().findEventByType(256) == null) {
                activity.waitingForSim = true;
                activity.backupContacts();
                // The task is only created here, so its status stays PENDING. That is not RUNNING,
                // so code 0 executes this same instance.
                activity.restoreTask = new RestoreBackupTask(activity, activity.pendingText);
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.contact_sync_runing),
                        Toast.LENGTH_LONG).show();
            }
        } else if (errorCode == 0) {
            // Code 0 runs the prepared task, or a new one if none exists. A task already running
            // is left alone.
            if (activity.restoreTask == null
                    || !AsyncTask.Status.RUNNING.equals(activity.restoreTask.getStatus())) {
                if (activity.restoreTask == null) {
                    activity.restoreTask = new RestoreBackupTask(activity,
                            activity.pendingText);
                }

                // A task that already finished has status FINISHED, which is not RUNNING, so it
                // reaches execute again. AsyncTask throws for a second execute and the catch
                // swallows it, so nothing restarts until restoreTask is replaced.
                try {
                    activity.restoreTask.execute(new String[0]);

                } catch (Exception e) {
                    // a task can only be executed once
                }
            } else {
                // This only logs. The progress reset below still runs while the existing restore
                // is under way.
                Log.e("LaBiContactSyncActivity",
                        "/////ChangeTimeMachineTask is running now !!");

            }
            // Progress and text are reset whichever branch ran above, so the bar starts at 0
            // before the first code 7 arrives.
            activity.statusItem.setProgress(0);

            // The text is two strings joined with a comma.
            activity.statusItem.setProgressInfoText(PushOpener
                    .getString(R.string.recover_begin)
                    + ","
                    + PushOpener.getString(R.string.contact_sync_in_runing));
        } else if (errorCode == 6) {
            // Code 6 shows the bar but leaves its progress value as it was.
            activity.statusItem.showProgressBar();
            activity.statusItem.setProgressInfoText(PushOpener
                    .getString(R.string.recovering));
        } else if (errorCode == 7) {

            // arg2 is a percentage: 45 shows as the recovering text followed by "45%".
            activity.statusItem.setProgress(msg.arg2);
            activity.statusItem.setProgressInfoText(PushOpener
                    .getString(R.string.recovering_1)
                    + msg.arg2
                    + "%");
        } else if (errorCode == 1) {
            // Codes 1 to 4 end the wait, reset the status item and toast the matching error.
            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_request));
        } else if (errorCode == 2) {

            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_setting));
        } else if (errorCode == 3) {
            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_state));
        } else if (errorCode == 4) {
            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_ccls));
        } else if (errorCode == 5) {
            // Code 5 toasts the checkcode error but still starts the restore, the same way code 0
            // does.
            activity.statusItem.setProgressInfoText(PushOpener
                    .getString(R.string.contact_sync_in_runing));
            // Unlike codes 1 to 4, waitingForSim and the sync status are left unchanged here.
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_checkcode));
            if (activity.restoreTask == null
                    || !AsyncTask.Status.RUNNING.equals(activity.restoreTask.getStatus())) {
                if (activity.restoreTask == null) {
                    activity.restoreTask = new RestoreBackupTask(activity,
                            activity.pendingText);
                }

                try {
                    activity.restoreTask.execute(new String[0]);

                } catch (Exception e) {
                    // a task can only be executed once
                }

            } else {
                // The same log as code 0. The progress text set above is kept.
                Log.e("LaBiContactSyncActivity",
                        "/////ChangeTimeMachineTask is running now !!");
            }
        }
    }

    /**
     * Handles the undo worker. Each ending code from 0 to 5 clears workerThread and waitingForSim
     * and resets the status item. Only code 0 also zeroes the progress and deletes the backup.
     * Codes outside 0 to 10 are ignored.
     */
    @Override
    protected void onEvent1032(Message msg) {
        int errorCode = msg.arg1;
        // Code 9 starts the undo worker. A Thread can only be started once, so starting one that
        // already ran throws and is caught here.
        if (errorCode == 9) {
            if (activity.workerThread == null) {
                activity.workerThread = new Thread(
                        new UndoTimeMachineRunnable(this));
            }

            if (!activity.workerThread.isAlive()) {
                try {
                    activity.workerThread.start();
                } catch (Exception e) {
                    // A failed start leaves workerThread set, so every later code 9 takes this
                    // path until an ending code clears the field.
                    Log.e("LaBiContactSyncActivity",
                            "unDoTimeMachineThread.start() 已经开始了。不能再次启动。 ");
                }

            } else {
                Log.e("LaBiContactSyncActivity",
                        "unDoTimeMachineThread.start() is alive 不能再次启动。 ");
            }
        } else if (errorCode == 10) {
            // waitingForSim stays true until one of the ending codes 0 to 5 clears it.
            activity.waitingForSim = true;
            // 正在往手机保存联系人
            activity.statusItem.showProgressBar();
            activity.statusItem.setProgressInfoText(PushOpener
                    .getString(R.string.contact_local_recreate_running));
        } else if (errorCode == 0) {
            // refreshing was set by UndoTimeMachineRunnable when it changed cnt status from "1" to
            // "0". This puts it back to "1" and posts the follow-up event.
            if (activity.refreshing) {
                LaBiSettings.setCntStatus("1");
                activity.refreshing = false;
                // Posts an event of type 256. This is the type whose presence makes 1031 code 8
                // refuse to prepare a restore.
                SyncScheduler.postEventWithFlags(256, 16, 16777472);
            }
            // Clearing the thread lets the next code 9 create a fresh one.
            activity.workerThread = null;
            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            // Only code 0 zeroes the progress. Codes 1 to 5 reset the status but keep the last
            // percentage.
            activity.statusItem.setProgress(0);
            // 上次回滚结束以后清理备份信息
            activity.deleteBackupFile();
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_published));
        } else if (errorCode == 6) {
            activity.statusItem.showProgressBar();
            activity.statusItem.setProgressInfoText(PushOpener
                    .getString(R.string.recovering));
        } else if (errorCode == 7) {
            // arg2 is a percentage. The text uses a different string from 1031's code 7, followed
            // by the number and "%".
            activity.statusItem.setProgress(msg.arg2);
            activity.statusItem.setProgressInfoText(PushOpener
                    .getString(R.string.recoveriner)
                    + msg.arg2
                    + "%");
        } else if (errorCode == 1) {
            // Code 1 resets the same state as code 0 but keeps the backup.
            if (activity.refreshing) {
                LaBiSettings.setCntStatus("1");
                activity.refreshing = false;
                SyncScheduler.postEventWithFlags(256, 16, 16777472);
            }
            activity.waitingForSim = false;
            activity.workerThread = null;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_request));
        } else if (errorCode == 2) {
            // Codes 2 to 5 reset refreshing only while it is set, and clear the thread as code 1
            // does.
            if (activity.refreshing) {
                LaBiSettings.setCntStatus("1");
                activity.refreshing = false;
                SyncScheduler.postEventWithFlags(256, 16, 16777472);
            }
            activity.workerThread = null;
            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_setting));
        } else if (errorCode == 3) {
            if (activity.refreshing) {
                LaBiSettings.setCntStatus("1");
                activity.refreshing = false;
                SyncScheduler.postEventWithFlags(256, 16, 16777472);
            }
            activity.workerThread = null;
            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_state));
        } else if (errorCode == 4) {
            if (activity.refreshing) {
                LaBiSettings.setCntStatus("1");
                activity.refreshing = false;
                SyncScheduler.postEventWithFlags(256, 16, 16777472);
            }
            activity.workerThread = null;
            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_ccls));
        } else if (errorCode == 5) {
            if (activity.refreshing) {
                LaBiSettings.setCntStatus("1");
                activity.refreshing = false;
                SyncScheduler.postEventWithFlags(256, 16, 16777472);
            }
            activity.workerThread = null;
            activity.waitingForSim = false;
            activity.statusItem
                    .setSyncStatus(com.belvinia.labi.android.ui.widget.SyncStatusItem.INITIAL_STATUS);
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_checkcode));
        }
    }

    /**
     * Codes outside 0 to 5 do nothing. syncDialog is dismissed but not set to null here, so the
     * field still holds the closed dialog afterwards.
     */
    @Override
    protected void onEvent1033(Message msg) {
        int errorCode = msg.arg1;
        // Every result code toasts and then dismisses the sync dialog, if there is one.
        if (errorCode == 0) {
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_commited));
            if (activity.syncDialog != null)
                activity.syncDialog.dismiss();
        } else if (errorCode == 1) {
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_request));
            if (activity.syncDialog != null)
                activity.syncDialog.dismiss();
        } else if (errorCode == 2) {
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_setting));
            if (activity.syncDialog != null)
                activity.syncDialog.dismiss();
        } else if (errorCode == 3) {
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_state));
            if (activity.syncDialog != null)
                activity.syncDialog.dismiss();
        } else if (errorCode == 4) {
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_ccls));
            if (activity.syncDialog != null)
                activity.syncDialog.dismiss();
        } else if (errorCode == 5) {
            PushOpener.showToast(PushOpener.getString(R.string.iq_error_checkcode));
            if (activity.syncDialog != null)
                activity.syncDialog.dismiss();
        }
    }

    /**
     * Codes 1105 and 1104 set syncMode to 1, and 1108 and 1109 set it to 2. Any other arg1 is
     * treated as a network failure.
     */
    @Override
    protected void onEvent1040(Message msg) {
        // For the codes below, msg.obj must be a non-null Integer: 1 means success and 2 means
        // network error. arg2 -2 means no more data.
        if (msg.arg1 == 1105) {
            // 1105 and 1104 end the header and footer refresh in mode 1. 1108 and 1109 do the same
            // in mode 2 and also close the sync dialog.
            activity.syncMode = 1;
            activity.refreshView.onHeaderRefreshComplete();
            if ((Integer) msg.obj == 1) {
                // syncMode was set to 1 just above, so on success in this branch the empty-view
                // check always runs.
                if (activity.syncMode != 2) {
                    // The empty view shows when the manager holds no synced contacts. With at
                    // least one contact, it is hidden.
                    if (ContactSyncManager.getInstance().getSyncedContacts().size() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.GONE);
                    }
                }

                activity.contactAdapter.notifyDataSetChanged();
                // The last-updated label becomes the current time formatted to minutes. If
                // formatting gives an empty string, the old label is kept.
                String labelString = FormatUtils
                        .formatDateMinutes(System.currentTimeMillis());
                if (!TextUtils.isEmpty(labelString)) {
                    activity.refreshView.setLastUpdated(labelString);
                }
            } else if ((Integer) msg.obj == 2) {
                Toast.makeText(activity, R.string.contact_history_refresh_network_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1104) {
            activity.syncMode = 1;
            activity.refreshView.onFooterRefreshComplete();
            if ((Integer) msg.obj == 1) {
                activity.contactAdapter.notifyDataSetChanged();
                // The "no more data" toast needs both success and arg2 -2. A network error shows
                // only the error toast.
                if (msg.arg2 == -2) {
                    Toast.makeText(activity, R.string.contact_history_no_more_date,
                            Toast.LENGTH_LONG).show();
                }
            } else if ((Integer) msg.obj == 2) {
                Toast.makeText(activity, R.string.contact_history_refresh_network_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1108) {

            // 1108 and 1109 close the dialog through the activity's dismissSyncDialog, while 1105
            // and 1104 do not close it.
            activity.dismissSyncDialog();
            activity.syncMode = 2;
            activity.refreshView.onHeaderRefreshComplete();
            if ((Integer) msg.obj == 1) {
                // In this header mode, arg2 -2 shows the "no new contacts" toast instead of "no
                // more data".
                if (msg.arg2 == -2) {
                    Toast.makeText(activity, R.string.no_new_conatcts,
                            Toast.LENGTH_LONG).show();
                }
                activity.contactAdapter.notifyDataSetChanged();
            } else if ((Integer) msg.obj == 2) {
                Toast.makeText(activity, R.string.contact_history_refresh_network_error,
                        Toast.LENGTH_LONG).show();
            }
        } else if (msg.arg1 == 1109) {
            activity.dismissSyncDialog();
            activity.syncMode = 2;
            activity.refreshView.onFooterRefreshComplete();
            if ((Integer) msg.obj == 1) {
                activity.contactAdapter.notifyDataSetChanged();
                if (msg.arg2 == -2) {
                    Toast.makeText(activity, R.string.contact_history_no_more_date,
                            Toast.LENGTH_LONG).show();
                }
            } else if ((Integer) msg.obj == 2) {
                Toast.makeText(activity, R.string.contact_history_refresh_network_error,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // The fallback ends both the header and footer spinners, so neither is left spinning.
            // It leaves syncMode and the adapter untouched.
            activity.dismissSyncDialog();
            activity.refreshView.onHeaderRefreshComplete();
            activity.refreshView.onFooterRefreshComplete();
            Toast.makeText(activity, R.string.contact_history_refresh_network_error,
                    Toast.LENGTH_LONG).show();
        }
    }
}
