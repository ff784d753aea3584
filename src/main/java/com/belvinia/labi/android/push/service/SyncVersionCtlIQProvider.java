/*
 * Parses a version-control reply into a single VersionItem. The text of each known child of an
 * item is copied into the matching field by tag name. The code element sets the result type to
 * SUCCESS for "200" and to ERROR for anything else, and 400013 or 400015 also clear the stored
 * access token. Parsing ends at the closing query or result tag.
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

/**
 * 设备版本更新查询
 */
public class SyncVersionCtlIQProvider implements IQProvider {
	/**
	 * Copies the text of known child tags until the item closes; the text of unknown tags is
	 * stepped over by the loop without being read.
	 */
	private	void parseItem(XmlPullParser parser, VersionItem vi) throws IOException, XmlPullParserException{
		boolean done = false;
		while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("versionId")) {
                	vi.setVersionId(parser.nextText());
                }
                else if (parser.getName().equals("name")) {
                	vi.setName(parser.nextText());
                }
                else if (parser.getName().equals("type")) {
                	vi.setType(parser.nextText());
                }
                else if (parser.getName().equals("version")) {
                	vi.setVersion(parser.nextText());
                }
                else if (parser.getName().equals("buildno")) {
                	vi.setBuildno(parser.nextText());
                }
                else if (parser.getName().equals("url")) {
                	vi.setUrl(parser.nextText());
                }
                else if (parser.getName().equals("digest")) {
                	vi.setDigest(parser.nextText());
                }
                else if (parser.getName().equals("describe")) {
                	vi.setDescribe(parser.nextText());
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                // Only the item end tag stops the loop. nextText consumes the end tags of the
                // named children, so they never reach this branch.
                if (parser.getName().equals("item")) {
					done = true;
				}
            }
        }
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        VersionItem vi = null;
        boolean done = false;

        // Every item in the reply writes into this same object, so with several items the later
        // values overwrite earlier ones field by field.
        vi = new VersionItem();
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	if (parser.getName().equals("item")) {
                	parseItem(parser, vi);
                }
                else if (parser.getName().equals("code")) {
                		// nextText returns the element text, so an empty code element gives "" and
                		// leads to ERROR.
                		String code = parser.nextText();
                		if("200".equals(code))
                			vi.setType(IqType.SUCCESS);
                		else{
                    		if(code != null && (code.equals("400013")||code.equals("400015"))){
                        		LogUtils.logInfo("SyncVersionCtlIQProvider", "code=400013,400015");
                    			LaBiSettings.setAccessToken("");
                        		vi.setType(IqType.ERROR);
                        	}
                    		else{
                    			vi.setType(IqType.ERROR);
                    		}
                			
                		}
                 }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("query")) {
            		done = true;
                } 
                else if (parser.getName().equals("result")) {
            		done = true;
                }
            }
        }
        // Returned even when no item or code arrived, with every upgrade field still null.
        return vi;
    }
}
