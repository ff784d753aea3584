/*
 * Parses a backup-query reply into a BackupItemList whose type reflects the <code> element. The
 * <status> text inside each <item> goes into this provider's status field, not into the list. Read
 * it through getStatus after parse returns; the returned list itself never receives entries.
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

public class BackupQueryProvider implements IQProvider
{
	/**
	 * Starts as "-1" and changes only when a <status> is read. A reused provider therefore keeps
	 * the previous reply's status if a new reply has none, and when a reply has several items the
	 * last status wins.
	 */
	public String status = "-1";

	private void parseItem(XmlPullParser parser, BackupItemList items)
			throws IOException, XmlPullParserException
	{
		boolean done = false;
		while (!done)
		{
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG)
			{
				if (parser.getName().equals("status"))
				{
					try
					{
						// If reading or unescaping fails, the exception is printed and the earlier
						// status stays.
						status = FormatUtils.unescapeHtml(parser.nextText());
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
					done = true;
				}
			}

		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException
	{
		BackupItemList bil = new BackupItemList();
		boolean done = false;
		while (!done)
		{
			int eventType = parser.next();
			// 判读是否有错误Node
			if (eventType == XmlPullParser.START_TAG)
			{
				if (parser.getName().equals("item"))
				{
					parseItem(parser, bil);
				}
				else if (parser.getName().equals("code"))
				{
					// "200" gives RESULT. 400013 or 400015 also clear the access token before
					// giving ERROR, and any other value gives ERROR.
					String rcode = parser.nextText();
					if ("200".equals(rcode))
					{
						bil.setType(IqType.RESULT);
					}
					else if (rcode != null
							&& (rcode.equals("400013") || rcode
									.equals("400015")))
					{
						LogUtils.logInfo("GetUserIQProvider",
								"code=400013,400015");
						// 清空TOKEN
						LaBiSettings.setAccessToken("");
						bil.setType(IqType.ERROR);
					}
					else
					{
						bil.setType(IqType.ERROR);
					}
				}
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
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
		return bil;
	}

	public String getStatus()
	{
		return status;
	}

}
