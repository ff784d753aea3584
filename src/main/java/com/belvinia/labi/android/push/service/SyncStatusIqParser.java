/*
 * Builds a SyncStatusIq by pulling events from an XmlPullParser until an end tag named x. Each
 * recognised start tag's text is copied into the matching setter.
 */
package com.belvinia.labi.android.push.service;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.utility.iq.ExtensionElement;
import com.belvinia.labi.android.utility.iq.ExtensionProvider;

public class SyncStatusIqParser implements ExtensionProvider {

    @Override
    public ExtensionElement parse(XmlPullParser parser) throws IOException, XmlPullParserException {

        // The parser should already be at or just inside the opening x tag, because the loop stops
        // at the first end tag named x it meets.
        boolean done = false;
        SyncStatusIq result = new SyncStatusIq();

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // nextText reads the element's text and leaves the parser on that element's end
                // tag. The later name checks in this block then see the same name and do not
                // match. An element containing nested markup makes nextText throw
                // XmlPullParserException, which propagates to the caller.
                if (parser.getName().equals("imei")) {
                    result.setImei(parser.nextText());
                }
                if (parser.getName().equals("imsi")) {
                    result.setImsi(parser.nextText());
                }
                if (parser.getName().equals("pnum")) {
                    result.setPnum(parser.nextText());
                }
                if (parser.getName().equals("detect")) {
                    result.setDetect(parser.nextText());
                }
                if (parser.getName().equals("istatus")) {
                    result.setIstatus(parser.nextText());
                }
                if (parser.getName().equals("cntStatus")) {
                    result.setCntStatus(parser.nextText());
                }
                if (parser.getName().equals("smsStatus")) {
                    result.setSmsStatus(parser.nextText());
                }
                if (parser.getName().equals("crcStatus")) {
                    result.setCrcStatus(parser.nextText());
                }
                if (parser.getName().equals("calStatus")) {
                    result.setCalStatus(parser.nextText());
                }
                if (parser.getName().equals("photoStatus")) {
                    result.setPhotoStatus(parser.nextText());
                }
                if (parser.getName().equals("isPush")) {
                    result.setIsPush(parser.nextText());
                }
                if (parser.getName().equals("mmsStatus")) {
                    result.setMmsStatus(parser.nextText());
                }
                // The only case-insensitive match, so SecStatus or SECSTATUS is accepted as well.
                if (parser.getName().equalsIgnoreCase("secstatus")) {
                    result.setSecstatus(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                // Any end tag named x ends parsing, including one from a nested child with that
                // name.
                if (parser.getName().equals("x")) {
                    done = true;
                }
            }
        }

        return result;
    }

}
