/*
 * Holds a list of PushBean stamp entries plus status strings and turns the list into a
 * jabber:iq:syncStamp query. Callers fill it through addItem, either directly or through
 * SyncStampIqProvider when reading a reply. getItems returns the field's own list rather than a
 * copy, so changes made through it show up in toXml.
 */
package com.belvinia.labi.android.push.service;

import java.util.ArrayList;
import java.util.List;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class SyncStampRequest extends ChangeBundle {
    /**
     * Holds either the query's items count or a status (1 success, -1 error), whichever the
     * provider set last.
     */
    private int itemCount;
    private List items = null;

    private String cntStatus;
    private String smsStatus;
    private String crcStatus;
    private String calStatus;
    private String photoStatus;
    
    public SyncStampRequest() {
        this.items = new ArrayList();
    }

    @Override
    public String toXml() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:syncStamp\">");
        if(items != null) {            
            for(int i = 0; i < items.size(); i++) {
                buf.append("<item>");
                buf.append("<imei>").append(((PushBean)items.get(i)).getPushNum()).append("</imei>");
                buf.append("<app>").append(((PushBean)items.get(i)).getName()).append("</app>");
                buf.append("<lastsvr>").append(((PushBean)items.get(i)).getType()).append("</lastsvr>");
                buf.append("<lastcli>").append(((PushBean)items.get(i)).getVersion()).append("</lastcli>");
                buf.append("<state>").append(((PushBean)items.get(i)).getExtra()).append("</state>");
                buf.append("</item>");
            }
        }
        buf.append("</query>");

        return buf.toString();
    }

    public void setItemCount(int items) {
        this.itemCount = items;
    }

    public void addItem(PushBean item) {
        // addItem never stores null, so a null bean leaves the list and item count unchanged.
        if(item != null) {
            items.add(item);
        }
    }

    public void setPhotoStatus(String photoStatus)
    {
        this.photoStatus = photoStatus;
    }
    
    public List getItems() {
        return items;
    }

    public void setCalStatus(String calStatus)
    {
        this.calStatus = calStatus;
    }
    
    public void setCrcStatus(String crcStatus)
    {
        this.crcStatus=crcStatus;
    }
    
    public void setSmsStatus(String smsStatus)
    {
        this.smsStatus=smsStatus;
    }
    
    public void setCntStatus(String cntStatus)
    {
        this.cntStatus= cntStatus; 
    }
}
