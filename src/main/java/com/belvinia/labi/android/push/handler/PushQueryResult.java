/*
 * Collects the messages of one push query reply together with the newest and oldest createTime
 * seen, the last createTime and opFlag, and the item count; toXml turns the collected messages
 * back into <item> elements.
 */
package com.belvinia.labi.android.push.handler;

import java.util.ArrayList;

import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.MessagePacket;

/**
 * 查询推送消息获得的数据对象
 *
 */
public class PushQueryResult extends ChangeBundle {

    private ArrayList messages;

    private long maxTime = 0;

    private long minTime = 0;

    private int opFlag = 0;

    private long createTime = 0;

    private int itemCount;

    /**
     * Each message gets its own item, but all items carry the same opflag and createTime, the last
     * values set; with no messages the result is an empty string.
     */
    @Override
    public String toXml() {

        StringBuilder builder = new StringBuilder();

        if (messages != null && messages.size() > 0) {

            for (Object object : messages) {

                MessagePacket message = (MessagePacket) object;
                builder.append("<item>");
                builder.append("<pushData>");
                builder.append(message.toXML());
                builder.append("</pushData>");
                builder.append("<opflag>").append(opFlag).append("</opflag>");
                builder.append("<createTime>").append(createTime).append("</createTime>");
                builder.append("</item>");
            }

        }
        return builder.toString();
    }

    public void setOpFlag(int opFlag) {

        this.opFlag = opFlag;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The list is created on the first add, so getMessages returns null when nothing was added.
     */
    public void addMessage(MessagePacket message) {

        if (messages == null)
            messages = new ArrayList();
        messages.add(message);
    }

    public long getCreateTime() {
        return createTime;
    }


    public void setItemCount(int count) {
        itemCount = count;
    }

    /**
     * Starts at 0, so it stays 0 if only negative times arrive.
     */
    public void updateMaxTime(long current) {
        if (current > maxTime) maxTime = current;
    }

    public int getOpFlag() {
        return opFlag;
    }

    /**
     * Zero means no minimum yet, so the first time always replaces it; for example 500 then 300
     * leaves 300, and a stored 0 is replaced by whatever time comes next.
     */
    public void updateMinTime(long current) {
        if (current < minTime || minTime == 0) minTime = current;
    }

    public ArrayList getMessages() {
        return messages;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return minTime;
    }
}
