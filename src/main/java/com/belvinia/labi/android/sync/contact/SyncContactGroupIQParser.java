/*
 * Parses a server reply with a pull parser into a SyncQuery. The query element supplies item count
 * and timestamp, each item element becomes a SyncItem, and a code element sets the result type.
 * parse reads events until the end of a query or result element and hands each item to
 * parseItemFields, which consumes events up to that item's end tag. Both methods share one parser
 * position, so parseItemFields must stop exactly at </item> for parse to continue with the next
 * sibling.
 */
package com.belvinia.labi.android.sync.contact;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.engine.SyncItem;
import com.belvinia.labi.android.sync.engine.SyncQuery;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class SyncContactGroupIQParser implements IQProvider {
    public SyncContactGroupIQParser() {
    }

    /**
     * Reads the children of the current item until its closing tag. Unrecognised child elements
     * are passed over because only their start and end events go by. The query argument is not
     * used.
     */
    private void parseItemFields(XmlPullParser pp, SyncQuery q, SyncItem item) throws IOException, XmlPullParserException {
        String nodeName = "item";
        boolean done = false;

        while (!done) {
            int eventType = pp.next();

            if (eventType == XmlPullParser.START_TAG) {
                if (pp.getName().equals("clistamp")) {
                    item.setClistamp(pp.nextText());
                } else if (pp.getName().equals("createTime")) {
                    // A missing or non-numeric createTime prints the stack trace and stores 0
                    // instead of ending the parse.
                    try {
                        item.setCreateTime(Long.parseLong(pp.nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        item.setCreateTime(0L);
                    }
                } else if (pp.getName().equals("lid")) {
                    item.setLuid(pp.nextText());
                } else if (pp.getName().equals("gid")) {
                    item.setGuid(pp.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG && pp.getName().equals(nodeName)) {
                done = true;
            }
        }
    }

    @Override
    public ChangeBundle parse(XmlPullParser pp) throws IOException, XmlPullParserException {
        SyncQuery query = new SyncQuery();
        boolean done = false;

        while (!done) {
            int eventType = pp.next();

            if (eventType == XmlPullParser.START_TAG) {
                if (pp.getName().equals("query")) {

                    // Both attributes share one try block. If items fails to parse, the timestamp
                    // is never set. If only the timestamp fails, the item count is forced back to
                    // 0 even though it parsed.
                    try {
                        query.setItemCount(Integer.parseInt(pp.getAttributeValue("", "items")));
                        query.setTimestamp(Long.parseLong(pp.getAttributeValue("", "timestamp")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        query.setItemCount(0);
                    }
                } else if (pp.getName().equals("item")) {

                    SyncItem item = new SyncItem();
                    // getAttributeValue returns null when the attribute is absent, so action may
                    // be null.
                    item.setAction(pp.getAttributeValue("", "action"));

                    try {
                        // A missing or non-numeric timestamp falls back to 0.
                        item.setTimestamp(Long.parseLong(pp.getAttributeValue("", "timestamp")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        item.setTimestamp(0L);
                    }

                    // The item's own attributes must be read before this call, because it moves
                    // the parser past the item start tag.
                    parseItemFields(pp, query, item);
                    query.addItem(item);
                } else if (pp.getName().equals("code")) {
                    String str = pp.nextText();
                    // A code of 200 marks success; 400013 or 400015 clears the stored access token
                    // and then marks an error; any other code is an error. Without a code element
                    // the type is not set here.
                    if ("200".equals(str))
                        query.setType(IqType.RESULT);
                    else if (str != null && (str.equals("400013") || str.equals("400015"))) {
                        LogUtils.logInfo("SyncContactGroupFromSvrIQProvider", "code=400013,400015");
                        LaBiSettings.setAccessToken("");
                        query.setType(IqType.ERROR);
                    } else
                        query.setType(IqType.ERROR);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Either closing tag ends parsing, so anything after </query> inside a result
                // element is not read.
                if (pp.getName().equals("query")) {
                    done = true;
                } else if (pp.getName().equals("result")) {
                    done = true;
                }
            }
        }
        return query;
    }
}
