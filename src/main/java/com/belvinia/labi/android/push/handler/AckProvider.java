/*
 * Reads an acknowledgement extension from a pull parser. It advances through events until the
 * closing x tag and returns an AckElement whose id is never filled from the input.
 */
package com.belvinia.labi.android.push.handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.utility.iq.ExtensionElement;
import com.belvinia.labi.android.utility.iq.ExtensionProvider;

public class AckProvider implements ExtensionProvider 
{
	public ExtensionElement parse( XmlPullParser parser ) throws IOException, XmlPullParserException 
	{
		boolean done = false;
		
		AckElement ack = new AckElement();
		
		while(!done)
		{
			// Every event before the closing x tag is consumed and ignored, nested start tags
			// included, so the parser ends positioned on that end tag.
			int eventType = parser.next();
			if(eventType == XmlPullParser.START_TAG)
			{
				; 
			}
			else if(eventType == XmlPullParser.END_TAG)
			{
				if(parser.getName().equals("x"))
				{
					done = true;
				}
			}
		}
		return ack;
	}
}
