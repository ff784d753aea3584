/*
 * Parses a photo query reply from an XML pull stream into a PhotoQueryResult. parse walks events
 * until </query> or </result>. The query element's items attribute sets the count, and each item
 * element goes to parseItem, which fills a PhotoItem from its child tags and adds it on </item>.
 * The code element sets success or error, and codes 400013 and 400015 also clear the stored access
 * token.
 */
package com.belvinia.labi.android.sync.photo;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取照片列表返回结果
 * 
 * 
 */
public class PhotoQueryParser implements IQProvider
{

    /**
     * Consumes events from just after the item start tag through its end tag, so on return the
     * parser sits on </item> and parse continues from there. Child tags not listed are skipped,
     * and their text is ignored.
     */
    private void parseItem(XmlPullParser parser, PhotoQueryResult result, PhotoItem item)
            throws IOException, XmlPullParserException
    {
        boolean done = false;
        while (!done)
        {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (parser.getName().equals("name"))
                {
                    // nextText reads the element's text and leaves the parser on that element's
                    // end tag, so that end tag never reaches the END_TAG branch below. Empty text
                    // keeps the field's earlier value.
                    String name = parser.nextText();
                    if (!TextUtils.isEmpty(name))
                    {
                        item.setName(name);
                    }
                }
                else if (parser.getName().equals("title"))
                {
                    String title = parser.nextText();
                    if (!TextUtils.isEmpty(title))
                    {
                        item.setTitle(title);
                    }
                }
                else if (parser.getName().equals("size"))
                {
                    String size = parser.nextText();
                    if (!TextUtils.isEmpty(size))
                    {
                        item.setSize(size);
                    }

                }
                else if (parser.getName().equals("latitude"))
                {
                    String latitude = parser.nextText();
                    if (!TextUtils.isEmpty(latitude))
                    {
                        item.setLatitude(latitude);
                    }
                }
                else if (parser.getName().equals("longitude"))
                {
                    String longitude = parser.nextText();
                    if (!TextUtils.isEmpty(longitude))
                    {
                        item.setLongitude(longitude);
                    }
                }
                else if (parser.getName().equals("description"))
                {
                    String description = parser.nextText();
                    if (!TextUtils.isEmpty(description))
                    {
                        item.setDescription(description);
                    }
                }
                else if (parser.getName().equals("url"))
                {
                    String url = parser.nextText();
                    if (!TextUtils.isEmpty(url))
                    {
                        item.setUrl(url);

                    }
                }
                else if (parser.getName().equals("guid"))
                {

                    String guid = parser.nextText();
                    if (!TextUtils.isEmpty(guid))
                    {

                        item.setGuid(guid);
                    }
                }
                else if (parser.getName().equals("datetaken"))
                {

                    String dateTaken = parser.nextText();
                    if (!TextUtils.isEmpty(dateTaken))
                    {

                        item.setDateTaken(dateTaken);
                    }
                }
                else if (parser.getName().equals("createTime"))
                {

                    String createTime = parser.nextText();
                    if (!TextUtils.isEmpty(createTime))
                    {

                        item.setCreateTime(createTime);
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // Only </item> ends the loop, and end tags of other children pass through. The
                // item is added once, at its end.
                if (parser.getName().equals("item"))
                {
                    done = true;
                    result.addItem(item);
                }
            }

        }

    }

    @Override
    public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        PhotoQueryResult queryResult = new PhotoQueryResult();
        boolean done = false;
        // Each pass handles one event; start tags other than query, item and code are ignored.
        outterloop: while (!done)
        {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (parser.getName().equals("query"))
                {
                    // A missing or non-numeric items attribute makes parseInt throw; the exception
                    // is logged and count stays 0.
                    String count = parser.getAttributeValue("", "items");
                    try
                    {
                        queryResult.setCount(Integer.parseInt(count));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (parser.getName().equals("item"))
                {
                    PhotoItem item = new PhotoItem();
                    // The timestamp is an attribute of the item tag, so it must be read here
                    // before parseItem moves past the start tag.
                    String timeStamp = parser.getAttributeValue("", "timestamp");
                    if (!TextUtils.isEmpty(timeStamp))
                    {
                        item.setTimestamp(timeStamp);
                    }
                    parseItem(parser, queryResult, item);
                }
                else if (parser.getName().equals("code"))
                {
                    String code = parser.nextText();
                    // Only the exact text "200" counts as success; every other code, including
                    // empty text, sets ERROR.
                    if ("200".equals(code))
                    {
                        queryResult.setType(IqType.SUCCESS);
                    }
                    else
                    {
                        // Codes 400013 and 400015 also reset the saved access token to an empty
                        // string before reporting the error.
                        if (code != null
                                && (code.equals("400013") || code.equals("400015")))
                        {
                            LogUtils.logInfo("GetPhotoIQProvider", "code=400013,400015");
                            // 清空accessToken
                            LaBiSettings.setAccessToken("");
                            queryResult.setType(IqType.ERROR);
                        }
                        else
                        {
                            queryResult.setType(IqType.ERROR);
                        }
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG)
            {
                // The reply may close with </query> or </result>. Whichever comes first stops the
                // loop, and any later elements are left unread in the parser.
                if (parser.getName().equals("query"))
                {
                    done = true;
                    break outterloop;
                }
                else if (parser.getName().equals("result"))
                {
                    done = true;
                    break outterloop;
                }
            }
        }

        return queryResult;
    }
}
