package com.belvinia.labi.android.utility.iq;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the child element of an iq into a ChangeBundle. The parser starts on the child's start
 * tag.
 */
public interface IQProvider {

    ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
