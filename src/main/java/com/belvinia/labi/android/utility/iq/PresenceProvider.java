package com.belvinia.labi.android.utility.iq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a presence child element into a whole presence.
 */
public interface PresenceProvider {

    PresencePacket parsePresence(XmlPullParser parser) throws IOException, XmlPullParserException;
}
