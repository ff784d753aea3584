/*
 * Parses the children of an <x> extension element into a WifiStatusExtension, reading status, ip,
 * ap, port and session until the closing </x>. The result is returned even if none of them was
 * present.
 */
package com.belvinia.labi.android.push.service;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.utility.iq.ExtensionElement;
import com.belvinia.labi.android.utility.iq.ExtensionProvider;

public class WifiExtensionProvider implements ExtensionProvider
{
    @Override
    public ExtensionElement parse(XmlPullParser parser) throws IOException,
            XmlPullParserException
    {
        ExtensionElement element = null;
        WifiStatusExtension wifi = new WifiStatusExtension();

        boolean done = false;
        while (!done)
        {
            int tt = parser.next();
            switch (tt)
            {
                case XmlPullParser.START_TAG:
                    // Tag names are compared exactly, so <AP> in upper case is not matched and ap
                    // stays null.
                    if ("status".equals(parser.getName()))
                    {
                        wifi.setStatus(parser.nextText());
                    }
                    else if ("ip".equals(parser.getName()))
                    {
                        wifi.setIp(parser.nextText());
                    }
                    else if ("ap".equals(parser.getName()))
                    {
                        wifi.setAp(parser.nextText());
                    }
                    else if ("port".equals(parser.getName()))
                    {
                        wifi.setPort(parser.nextText());
                    } else if ("session".equals(parser.getName()))
                    {
                        wifi.setSession(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only the end tag named x stops the loop, leaving the parser on that tag.
                    if (parser.getName().equals("x"))
                    {
                        done = true;
                    }
                    break;
            }
        }
        element = wifi;
        return element;
    }

}
