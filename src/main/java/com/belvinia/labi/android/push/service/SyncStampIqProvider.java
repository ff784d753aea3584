/*
 * Reads a sync-stamp reply into a SyncStampRequest. parse scans until </query> or </result>,
 * recording the query's items attribute, a <code> status and five status strings. Each <item> goes
 * to parseItem, which turns it into a PushBean added to the result. Because SyncStampRequest also
 * serializes its item list, a parsed reply can be written back out with toXml.
 */
package com.belvinia.labi.android.push.service;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

public class SyncStampIqProvider implements IQProvider {

    /**
     * Runs from just after an <item> start tag to its </item>, using the same tag-to-field mapping
     * as the stamp parsing in SyncInfoIqProvider. A fresh PushBean per call makes each item its
     * own list entry.
     */
    private void parseItem(XmlPullParser parser, SyncStampRequest request)
            throws IOException, XmlPullParserException {
        boolean done = false;
        PushBean item = new PushBean();
        while(!done) {
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG) {
                if(parser.getName().equals("imei")) {
                    item.setPushNum(parser.nextText());
                }
                else if(parser.getName().equals("app")) {
                    item.setName(parser.nextText());
                }
                else if(parser.getName().equals("lastsvr")) {
                    item.setType(parser.nextText());
                }
                else if(parser.getName().equals("lastcli")) {
                    item.setVersion(parser.nextText());
                }
                else if(parser.getName().equals("state")) {
                    item.setExtra(parser.nextText());
                }
            }
            else if(eventType == XmlPullParser.END_TAG) {
                if(parser.getName().equals("item")) {
                    request.addItem(item);
                    done = true;
                }
            }
        }
    }

    @Override
    public ChangeBundle parse(XmlPullParser parser) throws IOException,
    XmlPullParserException {
        SyncStampRequest result = new SyncStampRequest();
        boolean done = false;
        String code;
        while(!done) {
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG) {
                if(parser.getName().equals("query")) {
                    // A missing or non-numeric items attribute makes parseInt throw; the exception
                    // is printed and the count falls back to 0. For example, items="3" stores 3,
                    // and no attribute stores 0.
                    String itemsStr = parser.getAttributeValue(null, "items");
                    int items = 0;
                    try{
                        items = Integer.parseInt(itemsStr);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }                    
                    result.setItemCount(items);
                }
                else if(parser.getName().equals("item")) {
                    parseItem(parser, result);
                }
                else if(parser.getName().equals("code")) {
                    code = parser.nextText();
                    // A code overwrites the same itemCount field: 200 sets it to 1 and any other
                    // code sets it to -1, after the access-token reset for 400013 or 400015. With
                    // items="3" followed by code 200, the final value is 1.
                    if("200".equals(code))
                    {
                        result.setItemCount(1);
                    }
                    else {
                        if(code != null && (code.equals("400013") ||code.equals("400015")))
                        {
                            LogUtils.logInfo("SyncStampIQProvider", "code=400013,400015");
                            LaBiSettings.setAccessToken("");
                            result.setItemCount(-1);
                        }else {
                            result.setItemCount(-1);
                        }
                    }
                }
                else if(parser.getName().equals("cntStatus")) {
                    result.setCntStatus(parser.nextText());
                }
                else if(parser.getName().equals("smsStatus")) {
                    result.setSmsStatus(parser.nextText());
                }
                else if(parser.getName().equals("crcStatus")) {
                    result.setCrcStatus(parser.nextText());
                }
                else if(parser.getName().equals("calStatus")) {
                    result.setCalStatus(parser.nextText());
                }
                else if(parser.getName().equals("photoStatus")) {
                    result.setPhotoStatus(parser.nextText());
                }
            }
            else if(eventType == XmlPullParser.END_TAG) {
                if(parser.getName().equals("query") || parser.getName().equals("result")) {
                    done = true;
                }
            }
        }
        return result;
    }
}
