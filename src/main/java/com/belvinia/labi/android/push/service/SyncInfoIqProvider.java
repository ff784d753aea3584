/*
 * Turns a sync-info reply read from an XmlPullParser into a SyncInfoResult. parse walks the stream
 * until </query> or </result>, reads a <code> status and hands each <item> to parseItem. parseItem
 * copies the text of known child tags into the result through matching setters. A nested <stamp>
 * is delegated to parseStamp, which builds one PushBean and attaches it with addStamp. All three
 * methods share the parser's position: each helper consumes events through its own closing tag, so
 * the caller resumes right after it.
 */
package com.belvinia.labi.android.push.service;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

public class SyncInfoIqProvider implements IQProvider {
    
    /**
     * Must be entered with the parser on an <item> start tag and consumes events up to the closing
     * </item>. Each recognised tag is read with nextText, which leaves the parser on that tag's
     * end tag, so the text is not seen as a separate event. Unknown start tags are passed over
     * without skipping their content, so their children are still checked by this same loop.
     */
    private void parseItem(XmlPullParser parser, SyncInfoResult result)
            throws IOException, XmlPullParserException {
        boolean done = false;
        while(!done) {
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG) {
                // The count tags, tmcnt through tmbaksms, are stored as the raw element text; no
                // number parsing happens here.
                if(parser.getName().equals("tmcnt")) {
                    result.setContactCount(parser.nextText());
                }
                else if(parser.getName().equals("tmcntgrp")) {
                    result.setContactGroupCount(parser.nextText());
                }
                else if(parser.getName().equals("tmcntgm")) {
                    result.setContactGroupMemberCount(parser.nextText());
                }
                else if(parser.getName().equals("tmsms")) {
                    result.setSmsCount(parser.nextText());
                }
                else if(parser.getName().equals("tmcrc")) {
                    result.setCrcCount(parser.nextText());
                }
                else if(parser.getName().equals("tmcal")) {
                    result.setCalCount(parser.nextText());
                }
                else if(parser.getName().equals("tmsfw")) {
                    result.setFirmwareCount(parser.nextText());
                }
                else if(parser.getName().equals("tmphoto")) {
                    result.setPhotoCount(parser.nextText());
                }
                else if(parser.getName().equals("tmmms")) {
                    result.setMmsCount(parser.nextText());
                }                else if(parser.getName().equals("tmpush")) {
                    result.setPushCount(parser.nextText());
                }else if(parser.getName().equals("tmexpcnt")) {
                    result.setExpiredContactCount(parser.nextText());
                }else if(parser.getName().equals("tmexpsms")) {
                    result.setExpiredSmsCount(parser.nextText());
                }else if(parser.getName().equals("tmbakcnt")) {
                    result.setBackupContactCount(parser.nextText());
                }else if(parser.getName().equals("tmbaksms")) {
                    result.setBackupSmsCount(parser.nextText());
                }
                else if(parser.getName().equals("pnum")) {
                    result.setPhoneNumbers(parser.nextText());
                }else if(parser.getName().equals("detect")) {
                    result.setDetect(parser.nextText());
                }else if(parser.getName().equals("istatus")) {
                    result.setInstallStatus(parser.nextText());
                }
                else if(parser.getName().equals("platform")) {
                    result.setPlatform(parser.nextText());
                }
                else if(parser.getName().equals("platformCode")) {
                    result.setPlatformCode(parser.nextText());
                }
                else if(parser.getName().equals("version")) {
                    result.setVersion(parser.nextText());
                }
                else if(parser.getName().equals("timezone")) {
                    result.setTimezone(parser.nextText());
                }
                else if(parser.getName().equals("cntStatus")) {
                    result.setContactStatus(parser.nextText());
                }
                else if(parser.getName().equals("smsStatus")) {
                    result.setSmsStatus(parser.nextText());
                }
                else if(parser.getName().equals("mmsStatus")) {
                    result.setMmsStatus(parser.nextText());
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
                else if(parser.getName().equals("buildno")) {
                    result.setBuildNo(parser.nextText());
                }
                else if(parser.getName().equals("channelno")) {
                    result.setChannelNo(parser.nextText());
                }
                else if(parser.getName().equals("language")) {
                    result.setLanguage(parser.nextText());
                }
                else if(parser.getName().equals("osInfo")) {
                    result.setOsInfo(parser.nextText());
                }
                else if(parser.getName().equals("brand")) {
                    result.setBrand(parser.nextText());
                }
                else if(parser.getName().equals("model")) {
                    result.setModel(parser.nextText());
                }
                else if(parser.getName().equals("pushStatus")) {
                    result.setPushStatus(parser.nextText());
                }
                else if(parser.getName().equals("imsi")) {
                    result.setImsi(parser.nextText());
                }
                else if(parser.getName().equals("stamp")) {
                    // parseStamp consumes everything through </stamp>, so the stamp's children
                    // never reach the branches of this method.
                    parseStamp(parser,result);
                }else if (parser.getName().equals("cardStatus")){
                    result.setCardStatus(parser.nextText());
                }
                //保险箱状态
                else if(parser.getName().equalsIgnoreCase("secStatus")){
                    // Unlike every other tag, secStatus is matched with equalsIgnoreCase, so
                    // SECSTATUS or secstatus also match.
                    result.setSecStatus(parser.nextText());
                }
            }
            else if(eventType == XmlPullParser.END_TAG) {
                // Closing tags of other elements are ignored; only </item> returns control to
                // parse.
                if(parser.getName().equals("item")) {
                    done = true;
                }
            }
        }
    }

    /**
     * Starts just after a <stamp> start tag and stops at its </stamp>. It maps the wire names onto
     * PushBean fields: imei to pushNum, app to name, lastsvr to type, lastcli to version and state
     * to extra. The bean is added only when </stamp> is reached, so each <stamp> element
     * contributes one entry.
     */
    private void parseStamp(XmlPullParser parser, SyncInfoResult result) throws IOException, XmlPullParserException{
        boolean done = false;
        PushBean stamp = new PushBean();
        while(!done) {
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG) {
                if(parser.getName().equals("imei")) {
                    stamp.setPushNum(parser.nextText());
                }
                else if(parser.getName().equals("app")) {
                    stamp.setName(parser.nextText());
                }
                else if(parser.getName().equals("lastsvr")) {
                    stamp.setType(parser.nextText());
                }
                else if(parser.getName().equals("lastcli")) {
                    stamp.setVersion(parser.nextText());
                }
                else if(parser.getName().equals("state")) {
                    stamp.setExtra(parser.nextText());
                }
            }
            else if(eventType == XmlPullParser.END_TAG) {
                if(parser.getName().equals("stamp")) {
                    result.addStamp(stamp);
                    done = true;
                }
            }
        }
    }

    @Override
    public ChangeBundle parse(XmlPullParser parser) throws IOException,
    XmlPullParserException {
        SyncInfoResult result = new SyncInfoResult();
        // resultCode starts at 1, so a reply with items but no <code> element counts as success.
        result.setResultCode(1);
        boolean done = false;
        String code = null;
        while(!done) {
            int eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG) {
                if(parser.getName().equals("item")) {
                    // An <item> resets success only while no code has been seen or the code was
                    // 200. In the order <code>500</code><item>, the result stays -1 because code
                    // is 500. In the order <item><code>500</code>, it goes 1 then -1. Either way a
                    // non-200 code wins.
                    if(code == null || "200".equals(code)) {
                        result.setResultCode(1);
                    }
                    parseItem(parser, result);
                }else if(parser.getName().equals("code")) {
                    // The code is compared as an exact string, so any text other than 200,
                    // including 200 with surrounding spaces, is treated as failure.
                    code = parser.nextText();
                    if("200".equals(code))
                    {
                        result.setResultCode(1);
                    }
                    else {
                        // Codes 400013 and 400015 also replace the stored access token in
                        // LaBiSettings with an empty string before marking failure; every other
                        // non-200 code only sets -1.
                        if(code != null && (code.equals("400013") ||code.equals("400015")))
                        {
                            LogUtils.logInfo("SyncInfoIQProvider", "code=400013,400015");
                            LaBiSettings.setAccessToken("");
                            result.setResultCode(-1);
                        }else {
                            result.setResultCode(-1);
                        }
                    }

                }
            }
            else if(eventType == XmlPullParser.END_TAG) {
                // The loop ends at the first </query> or </result>; anything after it is left in
                // the parser for the caller.
                if(parser.getName().equals("query") || parser.getName().equals("result")) {
                    done = true;
                }
            }
        }
        return result;
    }
}
