package com.belvinia.labi.android.utility.iq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an extension element. The parser starts on its start tag and ends on its end tag.
 */
public interface ExtensionProvider {

    ExtensionElement parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
