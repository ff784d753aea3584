/*
 * Parses a syncActivate reply into a SyncActivateIQ. The outer loop reads the status <code> and
 * hands each <item> to parseItem, which consumes everything up to the matching </item>. Because of
 * that, a <code> inside an item is stored as the item's code value, while a <code> outside it sets
 * the result or error type.
 */
package com.belvinia.labi.android.push.service;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class SyncActivateIQProvider implements IQProvider
{

    /**
     * Consumes an item's children up to </item> and fills prefix, code, sp and timeout; other tags
     * are skipped.
     */
    private void parseItem(XmlPullParser parser, SyncActivateIQ iq)
            throws IOException, XmlPullParserException
    {
        boolean done = false;
        while (!done)
        {
            int tt = parser.next();
            switch (tt)
            {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("sp"))
                    {
                        iq.addSp(parser.nextText());
                    }
                    else if (parser.getName().equals("pre"))
                    {
                        iq.setPrefix(parser.nextText());
                    }
                    else if (parser.getName().equals("code"))
                    {
                        // The code value is read by stepping one event and taking its text, so an
                        // empty <code/> gives the text of its end tag.
                        parser.next();
                        iq.setCode(parser.getText());
                    }
                    else if (parser.getName().equals("timeout"))
                    {
                        try
                        {
                            // A timeout that does not parse as a long is printed and ignored, so
                            // the 60000 default stays.
                            long timeout = Long.parseLong(parser.nextText());
                            iq.setTimeout(timeout);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("item"))
                    {
                        done = true;
                    }
                    break;
            }
        }
    }

    @Override
    public ChangeBundle parse(XmlPullParser parser) throws IOException,
            XmlPullParserException
    {
        SyncActivateIQ iq;
        iq = new SyncActivateIQ();

        boolean done = false;
        while (!done)
        {
            int tt = parser.next();
            switch (tt)
            {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("item"))
                    {
                        parseItem(parser, iq);
                    }
                    else if (parser.getName().equals("code"))
                    {
                        String ret = parser.nextText();
                        if ("200".equals(ret))
                        {
                            // "200" marks the reply as a result; every other code, including null,
                            // marks it as an error.
                            iq.setType(IqType.RESULT);
                        } else if (ret != null && (ret.equals("400013") || ret.equals("400015"))) {
                            // For codes 400013 and 400015 the stored access token is also reset
                            // before the reply is marked as an error.
                            LogUtils.logInfo("SyncActivateIQProvider", "code=400013,400015");
                            LaBiSettings.setAccessToken("");
                            iq.setType(IqType.ERROR);
                        }
                        else
                        {
                            iq.setType(IqType.ERROR);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Parsing stops at the first </query> or </result>, whichever comes first.
                    if (parser.getName().equals("query"))
                    {
                        done = true;
                    }
                    else if (parser.getName().equals("result"))
                    {
                        done = true;
                    }
                    break;

            }
        }

        return iq;
    }

}
