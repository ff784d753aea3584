package com.belvinia.labi.android.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.belvinia.labi.android.push.handler.PushEntity;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.sms.SetDefaultNotification;
import com.belvinia.labi.android.sync.photo.SyncNotificationProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Shared holder of in-app notices and counters. notices is the displayed list. pendingNotices
 * keeps locally added notices so they can be merged into each server load.
 */
public class NotificationCenter {

    public ArrayList notices;
    public ArrayList pendingNotices;
    private HashMap entriesById;
    public int state;
    private NotificationManager manager;
    private Context context;
    private static NotificationCenter instance;
    public Notice latest;
    public int notifyCount;
    public int unreadCount;
    public boolean teamView;
    public int teamCount;

    /**
     * Created on first call. The first caller's Context is kept and later Contexts are ignored.
     */
    public static NotificationCenter getInstance(Context context) {
        if (null == instance) {
            instance = new NotificationCenter(context);
        }
        return instance;
    }


    public void cancelAll() {
        this.manager.cancelAll();
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    private NotificationCenter(Context context) {
        this.notices = new ArrayList();
        this.pendingNotices = new ArrayList();
        this.entriesById = new HashMap();
        this.state = 1;
        this.context = context;
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        this.manager = (NotificationManager) context
                .getSystemService("notification");
    }

    // status is 1 on success and 2 on failure; requestId tells which request finished
    public void sendMessage(int status, int requestId) {
        // The status goes in obj as a boxed Integer and the request id in arg1.
        Message msg = Message.obtain();
        msg.what = 1041;
        msg.obj = status;
        msg.arg1 = requestId;
        LaBiService.dispatchMessage(msg);
    }

    public void showNotification(int nid, Notification notice) {
        if (manager != null) {
            manager.notify(nid, notice);
        }
    }

    /**
     * Push, sync and default-SMS notices go straight to the system tray. Every other notice is
     * kept in the in-app lists.
     */
    public void addNotice(Notice notice) {
        if ((notice instanceof PushEntity)
            || (notice instanceof SyncNotificationProvider)
            || (notice instanceof SetDefaultNotification)) {
            // Only notices typed "PushEntity" are remembered for getEntry and removeEntry.
            if ("PushEntity".equals(notice.getType())) {
                this.entriesById.put(notice.getId(), notice);
            }
            Notification notif = new Notification(notice.getIcon(),
                    notice.getTitle(), System.currentTimeMillis());
            notif.contentView = notice.getRemoteViews();

            Intent intent = notice.getIntent();
            // With no intent, any tray notification with this tag and id is cancelled instead of
            // posted.
            if (intent == null) {
                this.manager.cancel(notice.getType(), notice.getId());
                return;
            }
            // The notice id is the request code. FLAG_UPDATE_CURRENT refreshes the extras of an
            // existing PendingIntent with the same id.
            notif.contentIntent = PendingIntent.getActivity(this.context,
                    notice.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Notices in progress stay ongoing, and all others dismiss when tapped.
            if (notice.getFlag() == PushEntity.STATE_PROGRESS) {
                notif.flags |= Notification.FLAG_ONGOING_EVENT;
            } else {
                notif.flags |= Notification.FLAG_AUTO_CANCEL;
            }
            // Posted under tag = type and the notice id, so a later notice with the same pair
            // replaces it.
            this.manager.notify(notice.getType(), notice.getId(), notif);
        } else {
            notice.getRemoteViews();
            // Stamped before sorting because the comparator dereferences createTime.
            notice.setCreateTime(Long.valueOf(System.currentTimeMillis()));
            this.notices.add(notice);
            this.pendingNotices.add(notice);
            this.notifyCount += 1;
            // Keeps the list oldest first.
            Collections.sort(this.notices, new NotificationComparator(this));
            // Reported as request 20, the same id LoadNoticesTask uses.
            this.sendMessage(1, 20);
        }
    }

    public void setTeamNotice(String guid) {
        new SetTeamNoticeTask(this).execute(new String[] { guid });
    }

    public void removeEntry(String key, int messageId) {
        if (key == "PushEntity") {
            Notice notice = (Notice) this.entriesById.remove(messageId);
            if (notice != null) {
                this.manager.cancel(key, messageId);
            }
        }
    }

    public void loadNotices(String teamId, String state) {
        new LoadNoticesTask(this).execute(new String[] { teamId, state });
    }

    /**
     * teamView is set before the task starts and read when it finishes. True replaces the list,
     * and false appends to it.
     */
    public void loadTeamNotices(String teamId, String state, boolean teamView) {
        LoadTeamNoticesTask task = new LoadTeamNoticesTask(this);
        this.teamView = teamView;
        task.execute(new String[] { teamId, state });
    }

    public void clearAll() {
        this.cancelAll();
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public void setLatest(Notice latest) {
        this.latest = latest;
    }


    public NotificationManager getManager() {
        return manager;
    }


    public void setState(int state) {
        this.state = state;
    }


    public ArrayList getNotices() {
        return notices;
    }


    public ArrayList getPendingNotices() {
        return pendingNotices;
    }


    public Notice getLatest() {
        return latest;
    }


    public int getUnreadCount() {
        return unreadCount;
    }


    public int getNotifyCount() {
        return notifyCount;
    }


    public int getState() {
        return state;
    }


    public int getTeamCount() {
        return teamCount;
    }

    /**
     * Only "PushEntity" entries are stored, so any other key returns null.
     */
    public Notice getEntry(String key, Integer id) {
        if (key.equals("PushEntity")) {
            return (PushEntity) this.entriesById.get(id);
        }
        return null;
    }

    public void loadTeamCount() {
        new LoadCountTask(this).execute(new String[0]);
    }
}
