package com.belvinia.labi.android.sync.engine;

import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.calendar.CalendarNotifyService;
import com.belvinia.labi.android.push.contact.ContactNotifyService;
import com.belvinia.labi.android.push.contact.MergeContactNotifyService;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.calendar.CalendarService;
import com.belvinia.labi.android.sync.calllog.CallLogSyncTask;
import com.belvinia.labi.android.sync.contact.ContactGroupSyncService;
import com.belvinia.labi.android.sync.contact.ContactService;
import com.belvinia.labi.android.sync.contact.GroupMemberSync;
import com.belvinia.labi.android.sync.mms.MmsSync;
import com.belvinia.labi.android.sync.photo.PhotoSyncTask;
import com.belvinia.labi.android.sync.sms.SmsService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;
import com.belvinia.labi.android.utility.ServiceMessenger;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

/**
 * Single engine that queues sync events and runs them one at a time on a SyncThread. A service has
 * at most one waiting event of type 0, but it may have another that is already running.
 */
public class SyncScheduler {

    public static SyncScheduler instance;

    private static final String LOG_TAG = "syncEngine";

    private Boolean pending = false;

    private ContactService contactSyncer;

    private ContactGroupSyncService contactBaseSyncer;

    private GroupMemberSync mergeContactSyncer;

    private SmsService smsSyncer;

    private MmsSync mmsSyncer;

    private CallLogSyncTask callLogSyncer;

    private CalendarService calendarSyncer;

    private PhotoSyncTask photoSyncer;

    private final Vector queue = new Vector();

    private Thread syncThread = null;

    private final Object syncLock = new Object();

    /**
     * Builds the engine lazily. shutdown() clears instance, so the next call creates a fresh
     * engine with new syncers.
     */
    public static synchronized SyncScheduler getInstance() {
        synchronized (SyncScheduler.class) {
            if (instance == null)
                instance = new SyncScheduler();
            return instance;
        }
    }

    /**
     * The deadline is one second after the start time, so nextSyncEvent treats the event as due
     * about one second after posting.
     */
    public static void postEvent(int syncService, int syncDirection) {
        SyncEvent event = new SyncEvent();
        event.setDirection(syncDirection);
        event.setService(syncService);
        Long currTime = System.currentTimeMillis();
        event.setStartTime(currTime);
        event.setDeadline(Long.valueOf(currTime.longValue() + 1000L));
        // automatic trigger
        event.setTrigger(16777216);

        dispatchEvent(event);
    }

    public static void postEventWithFlags(int syncService, int syncDirection, int syncFlag) {
        SyncEvent event = new SyncEvent();
        event.setService(syncService);
        event.setDirection(syncDirection);
        Long currTime = System.currentTimeMillis();
        event.setStartTime(currTime);
        event.setDeadline(Long.valueOf(currTime.longValue() + 1000L));
        event.setTrigger(syncFlag);
        dispatchEvent(event);
    }

    public static void postRestEvent(int syncService, Object payload) {
        SyncEvent event = new SyncEvent();
        event.setService(syncService);
        // restore type
        event.setType(1);
        event.setPayload(payload);
        Long currTime = System.currentTimeMillis();
        event.setStartTime(currTime);
        event.setDeadline(Long.valueOf(currTime.longValue() + 1000L));
        // manual trigger
        event.setTrigger(0);
        dispatchEvent(event);
    }

    /**
     * The event is queued only if the activator reports OK through SyncEventCallback. Any other
     * status drops it.
     */
    private static synchronized void dispatchEvent(SyncEvent event) {
        SyncActivator.queryActivateStatus(new SyncEventCallback(event));
    }

    /**
     * Merges a new sync request into a waiting event of the same service. Direction bits are ORed,
     * so 16 (C2S) merged with 1 (S2C) gives 17 (dual).
     */
    private void mergeEvent(SyncEvent addEvent, SyncEvent existEvent) {
        LogUtils.logInfo("syncEngine", "merge the event into the queue");
        int oldDirection = existEvent.getDirection();
        int newDirection = oldDirection | addEvent.getDirection();
        existEvent.setDirection(newDirection);

        // A retried event sits five minutes out. Taking the earlier deadline lets a fresh request
        // pull it forward. A first-attempt event instead keeps the later deadline.
        if (existEvent.isRetry()) {
            LogUtils.logInfo("syncEngine", "a resend event");
            if (existEvent.getDeadline().longValue() > addEvent.getDeadline().longValue()) {
                existEvent.setDeadline(addEvent.getDeadline());
            }
        } else if (existEvent.getDeadline().longValue() < addEvent.getDeadline().longValue()) {
            existEvent.setDeadline(addEvent.getDeadline());
        }

        // A manual trigger overrides everything. Otherwise flags are ORed, and combinations such
        // as 16777217 | 16777472 = 16777473 match no label and are reported as "unknown" or
        // "Trigger_Auto".
        if (addEvent.getTrigger() == 0) {
            existEvent.setTrigger(0);
        } else {
            existEvent.setTrigger(existEvent.getTrigger() | addEvent.getTrigger());
        }
    }

    private SyncScheduler() {
        contactSyncer = new ContactService();
        contactBaseSyncer = new ContactGroupSyncService();
        mergeContactSyncer = new GroupMemberSync();
        calendarSyncer = new CalendarService();
        smsSyncer = new SmsService();
        mmsSyncer = new MmsSync();
        callLogSyncer = new CallLogSyncTask();
        photoSyncer = new PhotoSyncTask();
    }

    /**
     * Runs due events until the earliest one lies in the future. It then arms a timer and lets the
     * thread end rather than sleeping.
     */
    void runSyncLoop(Thread thread) {
        LogUtils.logInfo("syncEngine", "Sync() Thread start");
        do {
            SyncEvent event;
            synchronized (queue) {
                event = nextSyncEvent();
                if (event == null) {
                    // Cleared under the queue lock so the next addEvent or ensureSyncThread
                    // starts a new thread.
                    syncThread = null;
                    break;
                }
            }
            Long currTime = System.currentTimeMillis();
            // Example: the deadline is 300 ms away, so the wait is raised to the 1000 ms floor.
            if (event.getDeadline().longValue() > currTime.longValue()) {
                long timeout = event.getDeadline().longValue() - currTime.longValue();
                if (timeout < 1000L) {
                    timeout = 1000L;
                }
                Timer timer = new Timer();
                timer.schedule(new SyncTimerTask(this), new Date(System.currentTimeMillis()
                        + timeout));
                // Cleared so the next addEvent or ensureSyncThread starts a new thread.
                syncThread = null;
                break;
            }
            // The flag marks the event as running. findPendingEvent then skips it, and
            // removeSyncEvent locates it by this flag after the sync.
            event.setActiveFlag(1);
            // Cleared before each run so that a mark set during an earlier event does not carry
            // over to this one.
            pending = false;
            synchronized (syncLock) {
                // shutdown() has already released the syncers
                if (contactSyncer == null)
                    break;
                startSync(event);
            }
        } while (true);

        if (queue.isEmpty()) {
            Message msg = Message.obtain();
            msg.what = 1022;
            LaBiService.sendMessage(msg);
        }

        LogUtils.logInfo("syncEngine", "Sync() Thread end");
    }

    /**
     * Only waiting events (active flag 0) of the same service qualify. A request that arrives
     * during a run is queued as a second event instead of being merged into the running one.
     */
    private SyncEvent findPendingEvent(SyncEvent addEvent) {
        Iterator iterator = this.queue.iterator();
        Object existing;
        while (iterator.hasNext()) {
            existing = (SyncEvent) iterator.next();
            if ((((SyncEvent) existing).getService() != addEvent.getService())
                || (((SyncEvent) existing).getActiveFlag() != 0))
                continue;
            return (SyncEvent) existing;
        }
        return null;
    }

    private String getTriggerLabel(SyncEvent event) {
        if (event.getTrigger() == 0)
            return "manual";
        else if (event.getTrigger() == 16777216)
            return "auto";
        else if (event.getTrigger() == 16777217)
            return "auto_init";
        else if (event.getTrigger() == 16777472)
            return "auto_client";
        else if (event.getTrigger() == 16777232)
            return "auto_server";
        else {
            return "unknown";
        }
    }

    /**
     * Analytics label. An unknown service yields an empty string.
     */
    private String getSyncTypeLabel(SyncEvent event) {
        int service = event.getService();
        if (service == 256)
            return "contact_sync";
        else if (service == 1048576)
            return "calendar_sync";
        else if (service == 16)
            return "sms_sync";
        else if (service == 4096)
            return "call_sync";
        else if (service == 268435456)
            return "photo_sync";
        else if (service == 17)
            return "mms_sync";
        else {
            return "";
        }
    }

    /**
     * Runs one event through its syncer, then hands the result code to removeSyncEvent. That call
     * always clears or removes the active event, so the loop cannot pick the same running event
     * twice.
     */
    private Boolean startSync(SyncEvent syncEvent) {
        LogUtils.logInfo("syncEngine", "StartSync() start");
        int resultCode = 0;
        LogUtils.logInfo("syncEngine",
                (new StringBuilder("Sync Event Direction:")).append(syncEvent.getDirectionName())
                        .toString());
        LogUtils.logInfo("syncEngine",
                (new StringBuilder("Sync Event trigger:")).append(syncEvent.getTriggerName())
                        .toString());
        LogUtils.logInfo("syncEngine",
                (new StringBuilder("Sync Event service:")).append(syncEvent.getServiceName())
                        .toString());
        int service = syncEvent.getService();

        Analytics.trackEvent(getSyncTypeLabel(syncEvent), "start", getTriggerLabel(syncEvent));

        // Contact sync runs in order: groups, then contacts, then members. Each step runs only if
        // the previous one returned 0.
        if (service == 256) {
            if (syncEvent.getType() == 0) {
                resultCode = contactBaseSyncer.performSync(syncEvent);

                if (resultCode == 0) {
                    resultCode = contactSyncer.performSync(syncEvent);
                    if (resultCode == 0) {
                        resultCode = mergeContactSyncer.performSync(syncEvent);
                    }
                }

                // Notifications start only after all three contact steps succeed. Each is skipped
                // once its setting holds "1".
                if (resultCode == 0) {
                    if (!"1".equals(LaBiSettings.getDelContactNotify())
                            && contactSyncer.deletedList != null
                            && contactSyncer.deletedList.size() > 0) {
                        LogUtils.writeLog(LOG_TAG, "show contact delete notify", 1);
                        Intent intent = new Intent(LaBiApp.getInstance(), ContactNotifyService.class);
                        intent.putExtra("type", "ContactDel");
                        LaBiApp.getInstance().startService(intent);
                    }
                    if (!"1".equals(LaBiSettings.getSimContactNotify())
                            && !"1".equals(LaBiSettings.getSimContactImport())) {
                        LogUtils.writeLog(LOG_TAG, "show SIM contact notify", 1);
                        Intent intent = new Intent(LaBiApp.getInstance(), ContactNotifyService.class);
                        intent.putExtra("type", "SIMContact");
                        LaBiApp.getInstance().startService(intent);
                    }

                    if (!"1".equals(LaBiSettings.getCalendarNotify())) {
                        LogUtils.writeLog(LOG_TAG, "show birthday calendar sync notify", 1);
                        Intent intent = new Intent(LaBiApp.getInstance(),
                                CalendarNotifyService.class);
                        LaBiApp.getInstance().startService(intent);
                    }

                    if (!"1".equals(LaBiSettings.getMergeContactNotify())) {
                        LogUtils.writeLog(LOG_TAG, "show merge contact notify", 1);
                        Intent intent = new Intent(LaBiApp.getInstance(),
                                MergeContactNotifyService.class);
                        LaBiApp.getInstance().startService(intent);
                    }
                }
            } else {
                // Any type other than 0 takes the restore path.
                resultCode = contactSyncer.restore(syncEvent);
            }
        } else if (service == 1048576) {
            // When hasNoCalendars() is true, no sync runs and resultCode stays 0, so the event is
            // later removed as a success.
            if (calendarSyncer.hasNoCalendars()) {
                ServiceMessenger.sendToService(PushEventNames.noAvailableCalendar);
            } else if (syncEvent.getType() == 0) {
                resultCode = calendarSyncer.performSync(syncEvent);
            } else {
                resultCode = calendarSyncer.restore(syncEvent);
            }
        } else if (service == 16) {
            if (syncEvent.getType() == 0) {
                resultCode = smsSyncer.runSync(syncEvent);
            } else {
                resultCode = smsSyncer.restore(syncEvent);
            }
        } else if (service == 4096) {
            if (syncEvent.getType() == 0) {
                resultCode = callLogSyncer.runSync(syncEvent);
            } else {
                resultCode = callLogSyncer.restoreCallLogs(syncEvent);
            }
        } else if (service == 268435456) {
            Boolean needSync = true;
            // A manual photo event is held back for Wi-Fi only on its retry. The first manual
            // attempt runs whatever the picture setting is.
            if (syncEvent.getTrigger() == 0) {
                if ((syncEvent.isRetry()) && "2".equals(LaBiSettings.getPicStatus())
                        && !DeviceInfo.isWifiConnected()) {
                    needSync = false;
                    photoSyncer.getStatus().setResultCode(16);
                    photoSyncer.setAccount(SyncStatus.SYNC_FAIL);
                }
            } else {
                if ("2".equals(LaBiSettings.getPicStatus()) && !DeviceInfo.isWifiConnected()) {
                    needSync = false;
                    photoSyncer.getStatus().setResultCode(16);
                    photoSyncer.setAccount(SyncStatus.SYNC_FAIL);
                }
            }
            if (needSync) {
                resultCode = photoSyncer.runSync(syncEvent);
            } else {
                // canceled
                resultCode = 16;
            }
        } else if (service == 17) {
            // MMS is held for Wi-Fi regardless of trigger. Restore events for MMS and photos also
            // go through the sync call, since type is not checked here.
            Boolean needSync = true;
            if (LaBiSettings.isSyncMmsOnWifi() && !DeviceInfo.isWifiConnected()) {
                needSync = false;
                mmsSyncer.getStatus().setResultCode(16);
                mmsSyncer.setAccount(SyncStatus.SYNC_FAIL);
            }
            if (needSync) {
                resultCode = mmsSyncer.runSync(syncEvent);
            } else {
                // canceled
                resultCode = 16;
            }
        }

        // An unknown service leaves resultCode at 0 and is removed as a success.
        if (this.removeSyncEvent(resultCode) == 1) {
        }

        LogUtils.logInfo("syncEngine", "StartSync() end");

        return Boolean.valueOf(true);
    }

    private void startSyncThread() {
        syncThread = new SyncThread(this);
        syncThread.setName("LaBi Sync Enigne");
        syncThread.start();
    }

    /**
     * Returns the event with the earliest deadline, or null when the queue is empty. Running
     * events are included in the scan.
     */
    private SyncEvent nextSyncEvent() {
        LogUtils.logInfo("syncEngine", "getSyncEvent() start");
        SyncEvent outEvent = null;
        synchronized (queue) {
            int queneSize = queue.size();
            LogUtils.logInfo("syncEngine", "queue size:" + queneSize);
            if (queneSize == 0) {
                LogUtils.logInfo("syncEngine", "don't have available event in queue");
            } else {
                int i = 0;
                while (i < queue.size()) {
                    SyncEvent event = (SyncEvent) queue.get(i);
                    // keep the earliest deadline, the first one on ties
                    if (outEvent == null
                            || outEvent.getDeadline().longValue() > event.getDeadline().longValue()) {
                        outEvent = event;
                    }
                    i++;
                }

            }
        }
        LogUtils.logInfo("syncEngine", "getSyncEvent() end");
        return outEvent;
    }

    /**
     * Stores 1 or 0 per service for isLastFailed. Other services are not recorded.
     */
    private void recordFailure(SyncEvent e, boolean isFailed) {
        int failed = isFailed ? 1 : 0;
        if (e.getService() == 256)
            LaBiSettings.putInt("CNT_LAST_IS_FAILED", failed);
        else if (e.getService() == 1048576)
            LaBiSettings.putInt("CAL_LAST_IS_FAILED", failed);
        else if (e.getService() == 16)
            LaBiSettings.putInt("SMS_LAST_IS_FAILED", failed);
        else if (e.getService() == 4096)
            LaBiSettings.putInt("CRC_LAST_IS_FAILED", failed);
        else if (e.getService() == 268435456)
            LaBiSettings.putInt("PHOTO_LAST_IS_FAILED", failed);
        else if (e.getService() == 17)
            LaBiSettings.putInt("MMS_LAST_IS_FAILED", failed);
    }

    /**
     * Settles the running event (active flag 1) after a sync. If none is running, nothing changes
     * and 0 is returned. Returns 1 only when the event stays queued for a retry.
     */
    public int removeSyncEvent(int resultCode) {
        int retry = 0;
        LogUtils.logInfo("syncEngine", "RemoveSyncEvent() start");
        synchronized (queue) {
            SyncEvent event = null;
            Boolean found = Boolean.valueOf(false);
            int flag = 0;
            boolean needRemove = false;
            while (flag < queue.size()) {
                event = (SyncEvent) queue.get(flag);
                if (event.getActiveFlag() == 1) {
                    found = Boolean.valueOf(true);
                    break;
                }
                flag++;
            }
            if (found.booleanValue()) {
                // A manual event is always removed and counted as a success, whatever the result
                // code, so it is never retried.
                if (event.getTrigger() == 0) {
                    recordFailure(event, false);
                    Analytics.trackEvent(getSyncTypeLabel(event), "finish", "success");
                    needRemove = true;
                    LogUtils.logInfo("syncEngine", "sync trigger manual,remove the event from queue");
                } else if (resultCode == 0) {
                    recordFailure(event, false);
                    Analytics.trackEvent(getSyncTypeLabel(event), "finish", "success");

                    needRemove = true;
                    LogUtils.logInfo("syncEngine", "sync success,remove the event from queue");
                } else if (resultCode == 16) {
                    // user cancel sync.
                    Analytics.trackEvent(getSyncTypeLabel(event), "finish", "canceled");
                    needRemove = true;
                    LogUtils.logInfo("syncEngine", "sync canceled,remove the event from queue");
                } else if (resultCode == 65548) {
                    // server space not enough.
                    Analytics.trackEvent(getSyncTypeLabel(event), "finish", "no space");
                    needRemove = true;
                    LogUtils.logInfo("syncEngine",
                            "no more space in server,remove the event from queue");
                } else {
                    // sync failed
                    recordFailure(event, true);
                    Analytics.trackEvent(getSyncTypeLabel(event), "finish", "failed");
                    if (resultCode == 65537) {
                        LogUtils.logInfo("syncEngine",
                                "sync canceled, SYNC_RESULT_FAILED_TOKEN");
                        Analytics.trackEvent(getSyncTypeLabel(event), "error", "err_token");
                        needRemove = false;
                    } else if (resultCode == 65538) {
                        LogUtils.logInfo("syncEngine",
                                "sync canceled, SYNC_RESULT_FAILED_SERVER");
                        Analytics.trackEvent(getSyncTypeLabel(event), "error", "err_server");
                        needRemove = false;
                    } else if (resultCode == 65540) {
                        LogUtils.logInfo("syncEngine",
                                "sync canceled, SYNC_RESULT_FAILED_CLIENT");
                        Analytics.trackEvent(getSyncTypeLabel(event), "error", "err_client");
                        needRemove = true;
                        LogUtils.logInfo("syncEngine",
                                "sync failed caused by client,remove the event from queue");
                    } else if (resultCode == 65544) {
                        LogUtils.logInfo("syncEngine",
                                "sync canceled, SYNC_RESULT_FAILED_EXCEPTION");
                        Analytics.trackEvent(getSyncTypeLabel(event), "error", "err_exception");
                        needRemove = false;
                    } else {
                        LogUtils.logInfo("syncEngine",
                                "sync canceled, SYNC_RESULT_UNKNOWN_EXCEPTION");
                        needRemove = false;
                    }
                }
                if (needRemove) {
                    queue.remove(flag);
                    retry = 0;
                } else {
                    // Only a type-0 event on its first attempt is re-queued, with its deadline
                    // five minutes later. A second failure, or any restore event, is removed.
                    Boolean add = Boolean.valueOf(event.canRetry());
                    if (add.booleanValue()) {
                        SyncEvent rtvEvent = event;
                        rtvEvent.incrementAttempts();
                        retry = 1;
                        LogUtils.logInfo("syncEngine", "sync failed, readd the event into queue");
                    } else {
                        queue.remove(flag);
                        retry = 0;
                        LogUtils.logInfo("syncEngine", "need remove, remove from queue");
                    }
                }
            }
        }
        LogUtils.logInfo("syncEngine", "RemoveSyncEvent() end");
        return retry;
    }

    /**
     * Wake lock is held only while the queue is changed and the thread is checked.
     */
    public synchronized void addEvent(SyncEvent event) {
        LogUtils.logInfo("syncEngine", "AddEvent() start");

        LogUtils.logInfo("syncEngine",
                (new StringBuilder("Add Event Type:")).append(event.getTypeName()).toString());
        LogUtils.logInfo("syncEngine",
                (new StringBuilder("Add Event Service:")).append(event.getServiceName()).toString());
        LogUtils.logInfo("syncEngine", (new StringBuilder("Add Event Direction:"))
                .append(event.getDirectionName()).toString());
        LogUtils.logInfo("syncEngine",
                (new StringBuilder("Add Event Trigger:")).append(event.getTriggerName()).toString());
        synchronized (queue) {
            LaBiService.acquirePartialWakeLock("AddSyncEvent");
            // Type-0 events merge into a waiting event of the same service. Type-1 restore events
            // are always appended, never merged. Any other type is dropped, though the thread is
            // still started.
            if (event.getType() == 0) {
                SyncEvent existEvent = findPendingEvent(event);
                if (existEvent == null) {
                    queue.add(event);
                    LogUtils.logInfo("syncEngine", "add the event to the queue");
                } else {
                    mergeEvent(event, existEvent);
                }
            } else if (event.getType() == 1) {
                queue.add(event);
                LogUtils.logInfo("syncEngine", "add the event to the queue");
            }

            if (syncThread == null) {
                LogUtils.logInfo("syncEngine", "syncThread is NULL, start sync thread");
                startSyncThread();
            }
            LaBiService.releasePartialWakeLock("AddSyncEvent");
        }

        LogUtils.logInfo("syncEngine", "AddEvent() end");
    }

    /**
     * After shutdown every syncer getter returns null, and a later getInstance() builds a new
     * engine.
     */
    public void shutdown() {
        LogUtils.logInfo("syncEngine", "SyncEngine shutdown() start");
        if (syncThread != null) {
            syncThread.interrupt();
            // A running sync is signalled only through the pending flag. The interrupt alone does
            // not stop it here.
            markPending();
            syncThread = null;
        }
        queue.clear();

        synchronized (syncLock) {
        if (contactSyncer != null) {
            contactSyncer.release();
            contactSyncer = null;
        }
        if (contactBaseSyncer != null) {
            contactBaseSyncer.release();
            contactBaseSyncer = null;
        }
        if (mergeContactSyncer != null) {
            mergeContactSyncer.release();
            mergeContactSyncer = null;
        }
        if (smsSyncer != null) {
            smsSyncer.release();
            smsSyncer = null;
        }
        if (mmsSyncer != null) {
            mmsSyncer.release();
            mmsSyncer = null;
        }
        if (callLogSyncer != null) {
            callLogSyncer.release();
            callLogSyncer = null;
        }
        if (calendarSyncer != null) {
            calendarSyncer.release();
            calendarSyncer = null;
        }
        if (photoSyncer != null) {
            photoSyncer.release();
            photoSyncer = null;
        }
        }

        instance = null;
        LogUtils.logInfo("syncEngine", "SyncEngine shutdown() end");
    }

    /**
     * Waiting events of the service are removed. A running one is only signalled through the
     * pending flag.
     */
    public void cancelEventsByType(int type) {
        synchronized (queue) {
            Iterator iter = queue.iterator();
            while (iter.hasNext()) {
                SyncEvent event = (SyncEvent) iter.next();
                if (event.getService() == type) {
                    if (event.getActiveFlag() == 0) {
                        iter.remove();
                    } else if (event.getActiveFlag() == 1) {
                        markPending();
                    }
                }
            }
        }
    }

    public void ensureSyncThread() {
        if (syncThread == null) {
            LogUtils.logInfo("syncEngine", "syncThread is NULL, start sync thread");
            startSyncThread();
        }
    }

    /**
     * Reads the flag written by recordFailure. An unknown type reports false.
     */
    public boolean isLastFailed(int type) {
        int lastIsFailed = 0;
        if (type == 256) {
            lastIsFailed = LaBiSettings.getInt("CNT_LAST_IS_FAILED");
        } else if (type == 1048576) {
            lastIsFailed = LaBiSettings.getInt("CAL_LAST_IS_FAILED");
        } else if (type == 16) {
            lastIsFailed = LaBiSettings.getInt("SMS_LAST_IS_FAILED");
        } else if (type == 4096) {
            lastIsFailed = LaBiSettings.getInt("CRC_LAST_IS_FAILED");
        } else if (type == 268435456) {
            lastIsFailed = LaBiSettings.getInt("PHOTO_LAST_IS_FAILED");
        } else if (type == 17) {
            lastIsFailed = LaBiSettings.getInt("MMS_LAST_IS_FAILED");
        }

        return lastIsFailed == 1 ? true : false;
    }

    /**
     * Returns the first queued event of the service, whether running or waiting. Type 1 always
     * gives null.
     */
    public SyncEvent findEventByType(int type) {
        SyncEvent event = null;
        if (type != 1) {
            synchronized (queue) {
                Iterator iter = queue.iterator();
                while (iter.hasNext()) {
                    event = (SyncEvent) iter.next();
                    if (event.getService() == type) {
                        return event;
                    }
                }
                event = null;
            }
        }
        return event;
    }

    public void markPending() {
        synchronized (pending) {
            pending = true;
        }
    }

    /**
     * Removes waiting MMS and photo events that the Wi-Fi rules would block, and flags a running
     * one as pending.
     */
    public void removeBlockedEvents() {
        synchronized (queue) {
        Iterator iter = queue.iterator();
        while (iter.hasNext()) {
            SyncEvent event = (SyncEvent) iter.next();
            Boolean foundBlockedEvent = false;
            if (event.getService() == 17) {
                // Unlike startSync, a manual MMS event counts as blocked here only on its retry.
                if (event.getTrigger() == 0) {
                    if (event.isRetry() && LaBiSettings.isSyncMmsOnWifi()
                            && !DeviceInfo.isWifiConnected()) {
                        foundBlockedEvent = true;
                    }
                } else {
                    if (LaBiSettings.isSyncMmsOnWifi() && !DeviceInfo.isWifiConnected()) {
                        foundBlockedEvent = true;
                    }
                }
            } else if (event.getService() == 268435456) {
                if (event.getTrigger() == 0) {
                    if (event.isRetry() && "2".equals(LaBiSettings.getPicStatus())
                            && !DeviceInfo.isWifiConnected()) {
                        foundBlockedEvent = true;
                    }
                } else {
                    if ("2".equals(LaBiSettings.getPicStatus()) && !DeviceInfo.isWifiConnected()) {
                        foundBlockedEvent = true;
                    }
                }
            }
            if (foundBlockedEvent) {
                if (event.getActiveFlag() == 0) {
                    synchronized (queue) {
                        iter.remove();
                    }
                } else if (1 == event.getActiveFlag()) {
                    synchronized (pending) {
                        pending = true;
                    }
                }
            }
        }
        }

    }

    /**
     * Unlike findEventByType, this counts only waiting events. Type 1 always gives false.
     */
    public boolean hasEventOfType(int type) {
        boolean hasEvent = false;
        if (type != 1) {
            synchronized (queue) {
                Iterator iter = queue.iterator();
                while (iter.hasNext()) {
                    SyncEvent event = (SyncEvent) iter.next();
                    if (event.getService() == type && event.getActiveFlag() == 0) {
                        hasEvent = true;
                        return hasEvent;
                    }
                }
                hasEvent = false;
            }
        }

        return hasEvent;
    }

    /**
     * Set by shutdown, cancelEventsByType and removeBlockedEvents, and cleared before each event
     * starts.
     */
    public Boolean isPending() {
        return pending;
    }

    public ContactService getContactSyncer() {
        return contactSyncer;
    }

    public CallLogSyncTask getCallLogSyncer() {
        return callLogSyncer;
    }

    public SmsService getSmsSyncer() {
        return smsSyncer;
    }

    public CalendarService getCalendarSyncer() {
        return calendarSyncer;
    }

    public PhotoSyncTask getPhotoSyncer() {
        return photoSyncer;
    }

    public MmsSync getMmsSyncer() {
        return mmsSyncer;
    }

    public ContactGroupSyncService getContactBaseSyncer() {
        return contactBaseSyncer;
    }

    public GroupMemberSync getMergeContactSyncer() {
        return mergeContactSyncer;
    }

}
