/*
 * Turns a streamed XML reply into a ResponseResult whose type and status come from a code element.
 * parse walks parser events until a closing query or result tag. An item element is handed to
 * parseItem, which stores any nested code text as the raw code and returns at the item's end tag.
 * A top-level code of 200 marks success, 405 keeps the RESULT type but marks NOTALLOW, and any
 * other value turns the reply into an ERROR with FAIL status.
 */
package com.belvinia.labi.android.push.card;

import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardResponseParser implements IQProvider {

    /**
     * Stops at the matching item end tag so that parse resumes right after it. A code found here
     * is stored only as raw text and changes neither type nor status.
     */
    private void parseItem(XmlPullParser parser, ResponseResult iq)
            throws IOException, XmlPullParserException {
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("code")) {
                    iq.setCode(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG
                    && parser.getName().equals("item")) {
                done = true;
            }
        }
    }

    @Override
    public ChangeBundle parse(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        LogUtils.logInfo("ActivePhone", parser.toString());
        ResponseResult iq = new ResponseResult();
        // The type starts as RESULT and status stays at its FAIL default, so a reply without any
        // top-level code comes back as RESULT with FAIL.
        iq.setType(IqType.RESULT);
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    parseItem(parser, iq);
                } else if (parser.getName().equals("code")) {
                    String code = parser.nextText();
                    // Each code maps to one outcome: "405" gives RESULT/NOTALLOW, "500" gives
                    // ERROR/FAIL, and "200" gives SUCESS with the type left at RESULT.
                    if ("405".equals(code)) {
                        iq.setType(IqType.RESULT);
                        iq.setStatus(Status.NOTALLOW);
                    } else if (!"200".equals(code)) {
                        iq.setType(IqType.ERROR);
                        iq.setStatus(Status.FAIL);
                    } else if ("200".equals(code)) {
                        iq.setStatus(Status.SUCESS);
                    }

                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Either closing tag ends the loop, so the same parser serves replies wrapped in
                // query or in result.
                if (parser.getName().equals("query")) {
                    done = true;
                } else if (parser.getName().equals("result")) {
                    done = true;
                }
            }
        }
        return iq;
    }
}
