/*
 * Builds a TimestampItem by pulling parser events up to an end tag named x. It takes jid from the
 * item tag's attribute and column and timestamp from their element text.
 */
package com.belvinia.labi.android.push.service;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.utility.iq.ExtensionElement;
import com.belvinia.labi.android.utility.iq.ExtensionProvider;

/**
 * 功能描述：同步时间戳扩展包解析类 <br>
 */
public class TimestampItemParser implements ExtensionProvider {

    @Override
    public ExtensionElement parse(XmlPullParser parser) throws IOException, XmlPullParserException {

        boolean done = false;
        TimestampItem result = new TimestampItem();
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    // getAttributeValue returns null when item has no jid attribute, which leaves
                    // jid unset. A second item element overwrites the values of the first.
                    result.setJid(parser.getAttributeValue(null, "jid"));
                }
                if (parser.getName().equals("column")) {
                    // nextText leaves the parser on this element's end tag, and an element
                    // containing nested markup makes it throw XmlPullParserException.
                    result.setColumn(parser.nextText());
                }
                if (parser.getName().equals("timestamp")) {
                    result.setTimestamp(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // The first end tag named x stops the loop, so anything after it is left for the
                // caller.
                if (parser.getName().equals("x")) {
                    done = true;
                }
            }
        }
        return result;
    }
}
