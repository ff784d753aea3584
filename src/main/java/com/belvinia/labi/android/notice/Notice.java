package com.belvinia.labi.android.notice;

import com.belvinia.labi.android.R;

/**
 * Base for every notice. Its id is used as both the tray notification id and the PendingIntent
 * request code.
 */
public abstract class Notice implements IntentSource, RemoteViewSource {
    public String type;
    public int id;
    public String title;
    /**
     * Boxed and null until set. The comparators dereference it, so it must be set before sorting.
     */
    public Long createTime;
    public String guid;
    public String summary;
    public String detail;
    public int kind;
    public int iconRes;
    public String jid;
    public String readFlag;
    /**
     * addNotice compares this with PushEntity.STATE_PROGRESS. It defaults to 0.
     */
    public int flag;
    public String eventGuid;
    public String extendId;
    public String datas;
    public String userName;

    /**
     * Shared by all subclasses. Each new notice takes the next value (10, 11, 12…) unless setId
     * replaces it.
     */
    public static int idCounter = 10;

    public Notice() {
        this.id = 0;
        // default notification icon resource
        this.iconRes = R.drawable.notice_default_icon;
        this.id = idCounter++;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSummary() {
        return summary;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }


    public String getGuid() {
        return guid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIcon() {
        return iconRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFlag() {
        return flag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public int getId() {
        return id;
    }

    public void setEventGuid(String eventGuid) {
        this.eventGuid = eventGuid;
    }

    public String getType() {
        return type;
    }

    public void setExtendId(String extendId) {
        this.extendId = extendId;
    }

    public String getTitle() {
        return title;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getJid() {
        return jid;
    }

    public String getEventGuid() {
        return eventGuid;
    }

    public String getExtendId() {
        return extendId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDetail() {
        return detail;
    }
}
