/*
 * Reads a heartbeat interval reply into a HeartbeatIntervalIQ. It expects the parser to be
 * positioned inside the query element and pulls events until the closing </query>.
 */
package com.belvinia.labi.android.push.service;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;

public class HeartbeatIntervalIQProvider implements IQProvider
{

    @Override
    public ChangeBundle parse(XmlPullParser parser) throws IOException,
            XmlPullParserException
    {
        HeartbeatIntervalIQ iq;
        iq = new HeartbeatIntervalIQ();
        boolean done = false;
        while (!done)
        {
            int tt = parser.next();
            switch (tt)
            {
                case XmlPullParser.START_TAG:
                    // Only <interval> is read; every other start tag is skipped.
                    if (parser.getName().equals("interval"))
                    {
                        String text = parser.nextText();
                        try
                        {
                            // A non-numeric value, e.g. "abc", is printed and ignored, so the
                            // interval stays 0.
                            iq.setInterval(Integer.parseInt(text));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The loop ends on the first end tag named query, which leaves the parser on
                    // that tag.
                    if (parser.getName().equals("query"))
                    {
                        done = true;
                    }
                    break;
            }
        }

        return iq;
    }

}
