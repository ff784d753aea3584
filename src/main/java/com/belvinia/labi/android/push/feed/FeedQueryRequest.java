/*
 * Builds the XML body of a feed query as a single <item> element. The constructor fills the paging
 * and status defaults, callers then set the destination jid and the prev/next time bounds, and
 * toXml reads every field at the moment it runs. Setters must therefore be called before toXml for
 * their values to be sent.
 */
package com.belvinia.labi.android.push.feed;

import android.text.TextUtils;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class FeedQueryRequest extends ChangeBundle {

    private String jid;
    private String prev;
    private String next;
    private String count;
    private String type;
    //页码
    private int page;
    //页数
    private int pages;
    private String status;
    
    /**
     * Defaults: page 1, pages 20, prev "0", all three statuses. next has no default; getFeed
     * always sets it.
     */
    public FeedQueryRequest(){
        page = 1;
        pages = 20;
        prev = "0";
        status = "0,1,2";
    }

    @Override
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<item>");
        // An empty or null jid leaves out <destJid> entirely rather than sending an empty element.
        if (!TextUtils.isEmpty(jid)) {
            sb.append("<destJid>").append(jid).append("</destJid>");
        }
        if(!TextUtils.isEmpty(type)){
            sb.append("<type>").append(type).append("</type>");
        }else{
            // With no type set, the query asks for all three listed type codes in one
            // comma-separated value.
            sb.append("<type>").append("010010001,010010002,100010005").append("</type>");
        }
        sb.append("<needfeedback>0</needfeedback>");
        // prev and next are always emitted; a null String appended to a StringBuilder appears as
        // the text "null".
        sb.append("<prev>").append(getPrev()).append("</prev>");
        sb.append("<next>").append(getNext()).append("</next>");
        // count is optional: an empty or null value omits the <count> element.
        if (!TextUtils.isEmpty(getCount())) {
            sb.append("<count>").append(getCount()).append("</count>");
        }
        sb.append("<status>").append(getStatus()).append("</status>");
        sb.append("<page>").append(getPage()).append("</page>");
        sb.append("<pages>").append(getPages()).append("</pages>");
        sb.append("</item>");
        return sb.toString();
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public int getPage() {
        return page;
    }

    public int getPages() {
        return pages;
    }

    public String getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }
}
