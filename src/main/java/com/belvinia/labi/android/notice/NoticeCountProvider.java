/*
 * Parses a notice-count response from an XML pull parser into a CountResult. One loop pulls events
 * until the closing query or result tag. The item element's text becomes the count, and the code
 * element sets the result type and, on failure, the error code. The parser must start inside that
 * response, and parse leaves it on the closing tag.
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

public class NoticeCountProvider implements IQProvider {

    public NoticeCountProvider() {
        super();
    }

    @Override
    public ChangeBundle parse(final XmlPullParser parser)
            throws IOException, XmlPullParserException {

        boolean done = false;
        CountResult result = new CountResult();

        // Only start and end tags are examined; nextText consumes the bodies of item and code, so
        // their text never reaches this loop.
        while (!done) {
            int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    String count = parser.nextText();
                    result.setCount(count);
                } else if (parser.getName().equals("code")) {
                    String code = parser.nextText();
                    // 200 marks success. The two codes in the next branch also write an empty
                    // access token to LaBiSettings before reporting an error. Any other code is an
                    // error that carries the code.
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
