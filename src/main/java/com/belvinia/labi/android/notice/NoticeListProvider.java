/*
 * Turns a notice-list response from an XML pull parser into a NoticeListResult of Notice objects.
 * parse walks the events until the closing query or result tag and hands each item element to
 * parseNoticeItem. That method builds one DefaultNotice from the item's children and calls
 * parseUserNames for the nested datas element. Each helper returns with the parser on its own
 * closing tag, so the caller's next call to next() resumes just after it. The code element is
 * handled as in NoticeCountProvider.
 */
package com.belvinia.labi.android.notice;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NoticeListProvider implements IQProvider {

    public NoticeListProvider() {
        super();
    }

    /**
     * Reads one item's children until its closing item tag, then adds the notice to result; the
     * notice is added even when some fields failed to parse.
     */
    private void parseNoticeItem(final NoticeListResult result,
            final XmlPullParser parser)
            throws IOException, XmlPullParserException {

        boolean done = false;
        Notice element = new DefaultNotice(this);

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("guid")) {
                    // Each field is read in its own try block. A non-numeric guid, for example,
                    // prints the stack trace and skips setId, and parsing goes on with the next
                    // event.
                    try {
                        element.setId(Integer.parseInt(parser.nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("jid")) {
                    try {
                        element.setJid(parser.nextText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("title")) {
                    // The title text fills both title and summary. A datas element that comes
                    // after it prepends user names to this text, while one that came before is
                    // overwritten here.
                    try {
                        String s = parser.nextText();
                        element.setTitle(s);
                        element.setSummary(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("eventGuid")) {
                    try {
                        element.setEventGuid(parser.nextText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("extendId")) {
                    try {
                        element.setExtendId(parser.nextText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("type")) {
                    try {
                        element.setType(parser.nextText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("datas")) {
                    try {
                        this.parseUserNames(element, parser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("isRead")) {
                    try {
                        element.setReadFlag(parser.nextText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.getName().equals("createTime")) {
                    try {
                        // createTime must be a decimal long; any other text is caught and
                        // setCreateTime is not called.
                        element.setCreateTime(Long.parseLong(parser
                                .nextText()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Only the item end tag stops the loop, because nextText and parseUserNames
                // consume the end tags of known children and end tags of unknown children are
                // ignored.
                if (parser.getName().equals("item")) {
                    result.addItem(element);
                    done = true;
                }
            }
        }
    }

    /**
     * Calls setUserName for every userName in datas, so the notice keeps the last one read. It
     * also puts each name in front of the text built so far: title "X" with names a then b becomes
     * "baX". Title and summary are written once, at the closing datas tag.
     */
    private void parseUserNames(final Notice notice,
            final XmlPullParser parser) throws IOException,
            XmlPullParserException {

        boolean done = false;
        // user names are prepended to the title
        String title = notice.getTitle();
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // A name that fails to read is printed and skipped, and the remaining names are
                // still prepended.
                if (parser.getName().equals("userName")) {
                    try {
                        String userName = parser.nextText();
                        notice.setUserName(userName);
                        title = userName + title;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("datas")) {
                    notice.setTitle(title);
                    notice.setSummary(title);
                    done = true;
                }
            }
        }
    }

    /**
     * Pulls events until the closing query or result tag; item and code elements are handled and
     * everything else is skipped.
     */
    @Override
    public ChangeBundle parse(final XmlPullParser parser)
            throws IOException, XmlPullParserException {

        boolean done = false;
        NoticeListResult result = new NoticeListResult();

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    // Returns with the parser on this item's end tag, which the next pass steps
                    // over.
                    parseNoticeItem(result, parser);
                } else if (parser.getName().equals("code")) {
                    String code = parser.nextText();
                    // 200 sets RESULT. The two listed codes also write an empty access token to
                    // LaBiSettings before flagging ERROR, and every other code is an ERROR with
                    // that code attached.
                    if ("200".equals(code)) {
                        result.setType(IqType.RESULT);
                    } else if (code != null
                            && (code.equals("400013") || code
                                    .equals("400015"))) {
                        LogUtils.logInfo("GetMembershipInfoIQProvider",
                                "code=400013,400015");
                        LaBiSettings.setAccessToken("");
                        result.setType(IqType.ERROR);
                        result.setErrorCode(code);
                    } else {
                        result.setType(IqType.ERROR);
                        result.setErrorCode(code);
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
