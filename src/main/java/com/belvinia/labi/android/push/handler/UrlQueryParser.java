/*
 * Parses the reply to a download URL request into a PushUrlItem by reading the text of the url
 * element until the closing query tag.
 */
package com.belvinia.labi.android.push.handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

/**
 * 解析获取DownLoadUrl请求反馈数据
 *
 */
public class UrlQueryParser implements IQProvider {


    @Override
    public ChangeBundle parse(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        PushUrlItem item = new PushUrlItem();

        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // If several url elements appear the last one wins; with none the item's url stays
                // null and its toXml gives an empty string.
                if (parser.getName().equals("url"))
                    item.setUrl(parser.nextText());
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return item;
    }
}
