/*
 * Holds one push message and builds it from a received packet: the constructor reads the packet's
 * data extension, maps the operate text to an action flag and fills in defaults for missing
 * values. When a usable file name is present, it works out a folder under external storage from
 * the last category segment and a file path that does not clash with an already stored message. A
 * local file whose length differs from the announced size is deleted. Setters and getters then let
 * the rest of the app update state, progress and paths after construction.
 */
package com.belvinia.labi.android.push.handler;

import android.os.Environment;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.iq.MessagePacket;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 推送消息
 *
 */
public class PushMessage {

    protected long id;

    protected int mode = 1;

    protected boolean hidden = false;

    protected String appId;

    private int status = -1;

    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    protected String title, content, summary, link, label, category, note;

    protected int actionType, state;

    protected long fileSize, progress, sendTime, createTime;

    protected String fileName, folderPath, filePath;

    private int channelType;

    public PushMessage() {
    }

    /**
     * Everything below depends on the data extension; without it only appId and title get values
     * and the rest keep Java defaults, category included.
     */
    public PushMessage(MessagePacket message) {

        DataElement data = (DataElement) message.getExtension("data", "http://push.example/protocol/push#data");

        appId = "12114123123122";
        title = getString(R.string.short_label);
        if (data != null) {
            if (data.getName() != null)
                title = data.getName();
            if (data.getContactSms() != null)
                appId = data.getContactSms();
            content = data.getContent();
            link = data.getUrl();
            label = data.getUrlTitle();
            // Stays 0 when operate is missing or unrecognized; browse, download and
            // download+install map to 16, 256 and 4096.
            actionType = 0;

            String text = data.getOperate();
            if (text != null) {
                if (text.equals("browse")) {
                    actionType = 16;
                } else if (text.equals("download")) {
                    actionType = 256;
                } else if (text.equals("download+install")) {
                    actionType = 4096;
                }
            }

            // A negative announced size is stored as 0.
            if (data.getFileSize() >= 0)
                fileSize = data.getFileSize();
            else
                fileSize = 0;
            progress = 0;
            state = 0;
            sendTime = data.getTime();
            createTime = sendTime;
            category = data.getNode();

            // A missing node defaults to the document category, which also keeps the substring
            // calls below from seeing null.
            if (category == null)
                category = "/labi/push/document";
            fileName = data.getFileName();
            if (fileName != null) {
                // getName drops any directory part, so "../x/a.txt" becomes "a.txt"; a name that
                // is itself "." or "..", or a category whose last segment is one of them, clears
                // fileName so no path is built.
                fileName = new File(fileName).getName();
                if (isDotSegment(fileName)
                        || isDotSegment(category.substring(category.lastIndexOf("/") + 1)))
                    fileName = null;
            }
            if (fileName != null) {
                // The suffix keeps its leading slash, so "/labi/push/picture" gives a folder
                // ending in "/labi/picture"; a category without "/" makes substring throw.
                String sudfix = category.substring(category.lastIndexOf("/"));
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/labi" + sudfix;
                // Must run after category is set, since resolveFileName derives the same folder
                // from it.
                fileName = resolveFileName(fileName, 2);
                filePath = folderPath + "/" + fileName;

                File file = new File(filePath);
                // Only a length mismatch deletes the existing file; a file of exactly fileSize
                // bytes is kept in place.
                if (file.exists()) {
                    if (file.length() != fileSize) {
                        file.delete();
                    }
                }

            }
            // Text messages take their size from the content bytes in the platform default
            // charset; text and url messages get channel type 8, all others 1.
            if ("/labi/push/text".equals(category)) {
                if (content != null)
                    fileSize = content.getBytes().length;
                channelType = 8;
            } else if ("/labi/push/url".equals(category)) {
                channelType = 8;
            } else {
                channelType = 1;
            }

        }
    }

    private static boolean isDotSegment(String name) {
        return ".".equals(name) || "..".equals(name);
    }

    /**
     * True when the store already has a message recorded under this file name.
     */
    private boolean hasLocalCopy(String fileName) {
        return PushStore.getInstance(LaBiApp.getInstance()).getByFileName(fileName) != null;
    }

    private String getString(int id) {
        return LaBiApp.getInstance().getResources().getString(id);
    }

    /**
     * Returns proFileName as is unless a file already exists at that path and a stored message
     * also claims the name; both must hold to force a rename. Variants are built from the fileName
     * field, not from proFileName, so numbers replace rather than pile up: for "a.txt", a taken
     * "a.txt" tries "a(2).txt", and if that is taken too the next call tries "a(3).txt". A name
     * whose only dot is its first character, or that has none, such as ".cfg" or "readme", gets
     * the number at the end.
     */
    public String resolveFileName(String proFileName, int i) {

        String sudfix = category.substring(category.lastIndexOf("/"));
        String folder = Environment.getExternalStorageDirectory().getPath() + "/labi" + sudfix;

        String filePath = folder + "/" + proFileName;
        File file = new File(filePath);

        if (file.exists() && hasLocalCopy(proFileName)) {

            int index = fileName.lastIndexOf('.');
            if (index > 0) {
                proFileName = fileName.substring(0, index) +
                        "(" + i + ")" + fileName.substring(index, fileName.length());

            } else {
                proFileName = fileName + "(" + i + ")";
            }

            proFileName = resolveFileName(proFileName, i + 1);
        }

        return proFileName;
    }

    public Boolean isEnabled() {
        return true;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getMode() {
        return mode;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getId() {
        return id;
    }

    public void setChannelType(int type) {
        this.channelType = type;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNote() {
        return note;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLabel() {
        return label;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCategory() {
        return category;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getStatus() {
        return status;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLink() {
        return link;
    }

    public long getProgress() {
        return progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getSummary() {
        return summary;
    }

    public int getState() {
        return state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getActionType() {
        return actionType;
    }

    public int getChannelType() {

        return channelType;
    }

    public String getFileName() {
        return fileName;
    }
}
