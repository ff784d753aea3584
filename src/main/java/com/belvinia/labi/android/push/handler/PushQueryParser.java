/*
 * Parses the server's reply to a push message query into a PushQueryResult. parse walks the reply
 * until </query> or </result>, reading the items count and the status code, and hands each <item>
 * to parseItem, which descends through pushData into message elements; each message's data element
 * is parsed by PushDataParser and attached as an extension. The data field links the two levels:
 * the createTime read inside an item is written into the most recently parsed DataElement. An
 * instance keeps that field across items and across parse calls.
 */
package com.belvinia.labi.android.push.handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;
import com.belvinia.labi.android.utility.iq.MessagePacket;
import com.belvinia.labi.android.utility.iq.PacketType;

/**
 * 解析获取PushMessage的IQ的反馈数据
 *
 */
public class PushQueryParser implements IQProvider {

    /**
     * Last DataElement parsed by this instance; never reset, so an item without pushData writes
     * its time into an earlier message's data.
     */
    DataElement data;

    /**
     * Reads until the closing </item>, handling only pushData, createTime and opFlag children. For
     * the time to reach this item's data, createTime must come after pushData.
     */
    private void parseItem(XmlPullParser parse, PushQueryResult result)
            throws IOException, XmlPullParserException {

        boolean done = false;
        while (!done) {
            int eventType = parse.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parse.getName().equals("pushData")) {
                    parsePushData(parse, result);
                } else if (parse.getName().equals("createTime")) {
                    // A non-numeric createTime throws out of parse; the try below covers only
                    // the updates.
                    long time = Long.parseLong(parse.nextText());
                    try {
                        result.updateMaxTime(time);
                        result.updateMinTime(time);
                        result.setCreateTime(time);
                        if (data != null) {
                            data.setTime(result.getCreateTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parse.getName().equals("opFlag")) {
                    // A per-item opFlag overwrites the value set from the code element, and a
                    // non-numeric value throws out of parse.
                    result.setOpFlag(Integer.parseInt(parse.nextText()));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parse.getName().equals("item")) {
                    done = true;
                }
            }
        }
    }

    /**
     * Each <message> up to </pushData> becomes one entry in the result, in document order.
     */
    private void parsePushData(XmlPullParser parser, PushQueryResult result)
            throws IOException, XmlPullParserException {

        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("message")) {
                    MessagePacket message = parseMessage(parser, result);
                    result.addMessage(message);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("pushData")) {
                    done = true;
                }
            }
        }
    }

    /**
     * The attributes are read first, while the parser still sits on the message start tag; a
     * missing id becomes the placeholder ID_NOT_AVAILABLE.
     */
    private MessagePacket parseMessage(XmlPullParser parser, PushQueryResult result)
            throws IOException, XmlPullParserException {

        MessagePacket message = new MessagePacket();

        String id = parser.getAttributeValue("", "id");
        message.setPacketID(id == null ? "ID_NOT_AVAILABLE" : id);
        message.setTo(parser.getAttributeValue("", "to"));
        message.setFrom(parser.getAttributeValue("", "from"));
        message.setType(PacketType.fromString(parser.getAttributeValue("", "type")));
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Each data child replaces the data field, so with several data elements the last
                // one is the one later given the createTime.
                if (parser.getName().equals("data")) {
                    data = (DataElement) new PushDataParser().parse(parser);
                    message.addExtension(data);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("message")) {
                    done = true;
                }
            }
        }
        return message;
    }

    /**
     * Loops until </query>, </result> or a non-200 code ends it; the returned result carries
     * whatever items were read before that point.
     */
    @Override
    public ChangeBundle parse(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        boolean done = false;
        PushQueryResult result = new PushQueryResult();
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("query")) {
                    String items = parser.getAttributeValue("", "items");
                    // A missing or non-numeric items attribute is logged and leaves itemCount at
                    // its default.
                    try {
                        result.setItemCount(Integer.parseInt(items));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("item")) {
                    parseItem(parser, result);
                } else if (parser.getName().equals("code")) {
                    String code = parser.nextText();
                    // 200 marks success (RESULT) and parsing continues. 400013 or 400015 reset the
                    // stored access token and stop with ERROR. Any other code stops with ERROR.
                    if (code != null && code.equals("200")) {
                        // Only this branch sets the type to RESULT; the error branches leave the
                        // result's type unchanged.
                        result.setOpFlag(1);
                        result.setType(IqType.RESULT);
                    } else if (code != null && (code.equals("400013") || code.equals("400015"))) {
                        LogUtils.logInfo("GetPushMessageFromSvrProvider", "code=400013,400015");

                        LaBiSettings.setAccessToken("");
                        result.setOpFlag(-1);
                        done = true;
                    } else {
                        result.setOpFlag(-1);
                        done = true;
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                } else if (parser.getName().equals("result")) {
                    done = true;
                }
            }
        }
        return result;
    }
}
