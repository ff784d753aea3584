/*
 * Parses a server reply that lists backups into a BackupItemList. parse walks the stream until a
 * closing query or result tag. It hands each <item> it meets to parseEntry, which fills one new
 * BackupEntry from the item's children and adds it to the list at the closing </item>. A <code>
 * element decides the result type, and two specific codes also clear the stored access token.
 */
package com.belvinia.labi.android.sync.backup;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BackupListProvider implements IQProvider
{

	/**
	 * Called with the parser on an <item> start tag, and returns with the parser on the matching
	 * </item>. Child tags other than the six known ones are stepped over, and a field that fails
	 * to read keeps its default: null for strings, 0 for counts.
	 */
	private void parseEntry(XmlPullParser parser, BackupItemList bil)
			throws IOException, XmlPullParserException
	{
		boolean done = false;
		BackupEntry entry = new BackupEntry();
		while (!done)
		{
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG)
			{
				if (parser.getName().equals("bakId"))
				{
					try
					{
					    // nextText leaves the parser on this field's end tag, so the next loop
					    // turn moves past it.
					    entry.setBakId(FormatUtils.unescapeHtml(parser.nextText()));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
                else if (parser.getName().equals("bakType"))
                {
                    try
                    {
                        entry.setBakType(FormatUtils.unescapeHtml(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }                
                else if (parser.getName().equals("bakDate"))
                {
                    try
                    {
                        entry.setBakDate(FormatUtils.unescapeHtml(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (parser.getName().equals("cntCount"))
                {
                    try
                    {
                        // A non-numeric value such as "12a" makes parseInt throw; the exception is
                        // printed and cntCount stays 0.
                        entry.setCntCount(Integer.parseInt(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (parser.getName().equals("cntGrpCount"))
                {
                    try
                    {
                        entry.setCntGrpCount(Integer.parseInt(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (parser.getName().equals("qcntGmCount"))
                {
                    try
                    {
                        entry.setQcntGmCount(Integer.parseInt(parser.nextText()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				if (parser.getName().equals("item"))
				{
					// The entry is added only when </item> is reached, so each item yields exactly
					// one entry, even if some of its fields were missing.
					bil.addItem(entry);
					done = true;
				}
			}

		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException
	{
		BackupItemList bl = new BackupItemList();
		boolean done = false;
		while (!done)
		{
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG)
			{
				if (parser.getName().equals("item"))
				{
					parseEntry(parser, bl);
				}
				else if (parser.getName().equals("code"))
				{
					String rcode = parser.nextText();
					// Only the exact text "200" counts as success; any other value, including
					// empty text, ends up as ERROR. The type is not set here at all when the reply
					// has no <code> element.
					if ("200".equals(rcode))
					{
						bl.setType(IqType.RESULT);
					}
					else if (rcode != null
							&& (rcode.equals("400013") || rcode
									.equals("400015")))
					{
						// For 400013 and 400015 the saved access token is also reset to an empty
						// string before the bundle is marked ERROR.
						LogUtils.logInfo("GetUserIQProvider",
								"code=400013,400015");
						// 清空TOKEN
						LaBiSettings.setAccessToken("");
						bl.setType(IqType.ERROR);
					}
					else
					{
						bl.setType(IqType.ERROR);
					}
				}
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				// Either closing tag ends parsing, so anything after it is not read.
				if (parser.getName().equals("query"))
				{
					done = true;
				}
				else if (parser.getName().equals("result"))
				{
					done = true;
				}
			}

		}
		return bl;
	}

}
