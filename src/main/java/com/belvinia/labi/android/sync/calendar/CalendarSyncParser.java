/*
 * Reads a calendar sync response from an XmlPullParser into a CalendarSyncResult. parse loops over
 * events until the end of a query or result element, passing each <item> to parseItem and turning
 * each <code> into the result's type. parseItem builds one CalendarSyncEvent and hands nested
 * repeat, reminder, organizer and attendee elements to helper loops, and parseRepeat hands
 * <exdate> to parseExdates. Each helper must be called just after its start tag has been read, and
 * it consumes events up to its own end tag, so the caller resumes just past that element. The
 * methods share nothing but the parser position.
 */
package com.belvinia.labi.android.sync.calendar;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 日历同步解析
 */
public class CalendarSyncParser implements IQProvider {

	/**
	 * Parses the dates inside &lt;exdate&gt;: &lt;date t="EX"&gt; and &lt;date t="IN"&gt;.
	 */
	private void parseExdates(final XmlPullParser parser, RecurrenceRule rule) throws IOException, XmlPullParserException {
		// Consumes events until </exdate>; other end tags, including </date>, are passed over.
		boolean done = false;
        while (!done) {
        	 int eventType = parser.next();
             if (eventType == XmlPullParser.START_TAG) {
            	 if (parser.getName().equals("date")) {
            		 // The t attribute is read with an empty namespace. A date whose t is missing
            		 // or is neither EX nor IN is ignored, and its text and end tag then pass
            		 // through later turns of the loop unused.
            		 String tType = parser.getAttributeValue("", "t");
            		 if(tType != null && tType.equals("EX")){
            			 // nextText returns the element's text and leaves the parser on </date>,
            			 // so the next call to next moves past this date.
            			 String date = parser.nextText();
            			 rule.addExDate(date);
            		 } else if (tType != null && tType.equals("IN")){
            			 String date = parser.nextText();
            			 rule.addInDate(date);
            		 }
            	 }
             } else if (eventType == XmlPullParser.END_TAG) {
            	 if (parser.getName().equals("exdate")) {
                     done = true;
            	 }
             }
        }
		
	}
	/**
	 * Parses one &lt;item&gt; and adds it to the list.
	 */
    private void parseItem(final XmlPullParser parser, CalendarSyncResult itemList) throws IOException, XmlPullParserException {
        boolean done = false;
        // The event is added to the list only when </item> is reached; if an exception escapes
        // first, the partly filled event is never added.
        CalendarSyncEvent dItem = new CalendarSyncEvent();

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	// Tag names match exactly and case-sensitively. An unknown tag is skipped at its
            	// start only, so its text and end tag pass through later turns, and any known tag
            	// inside it is still read as an item field.
            	if (parser.getName().equals("guid")){
                   dItem.setGuid(parser.nextText());
            	} else if (parser.getName().equals("luid")){
                   dItem.setLuid(parser.nextText());
            	} else if (parser.getName().equals("clistamp")){
                   dItem.setClistStamp(parser.nextText());
            	} else if (parser.getName().equals("title")){
                   // For title, notes, url and commentUri, an exception from nextText is printed
                   // and swallowed, leaving that field unset, and the loop goes on from wherever
                   // the parser then stands. For the other scalar fields the exception leaves
                   // parseItem and parse.
                   try {
                   	dItem.setTitle(parser.nextText());
                   } catch (Exception e) {
                   	e.printStackTrace();
                   }
               } else if (parser.getName().equals("notes")) {
                   try {
                   	dItem.setNotes(parser.nextText());
                   } catch (Exception e) {
                   	e.printStackTrace();
                   }  
               } else if (parser.getName().equals("type")) {
                   dItem.setType(parser.nextText());
               } else if (parser.getName().equals("location")){
                   dItem.setLocation(parser.nextText());
               } else if (parser.getName().equals("timezone")){
                   dItem.setTimezone(parser.nextText());
               } else if (parser.getName().equals("geo")){
                   dItem.setGeo(parser.nextText());
               } else if (parser.getName().equals("sDatetime")){
                   dItem.setStartDatetime(parser.nextText());
               } else if (parser.getName().equals("duration")){
                   dItem.setDuration(parser.nextText());
               } else if (parser.getName().equals("eDatetime")){
                   dItem.setEndDatetime(parser.nextText());
               } else if (parser.getName().equals("allDay")){
                   dItem.setAllDay(parser.nextText());
               } else if (parser.getName().equals("priority")){
					dItem.setPriority(parser.nextText());
				} else if (parser.getName().equals("class")){
					dItem.setClassification(parser.nextText());
				} else if (parser.getName().equals("url")){
               	try {
               		dItem.setUrl(parser.nextText());
               	} catch (Exception e) {
               		e.printStackTrace();
               	}
               } else if (parser.getName().equals("commentUri")) {
               	try {
               		dItem.setCommentUri(parser.nextText());
               	} catch (Exception e) {
               		e.printStackTrace();
               	}
               } else if (parser.getName().equals("transparency")){
                 	dItem.setTransparency(parser.nextText());
               } else if (parser.getName().equals("status")){
                 	dItem.setStatus(parser.nextText());
               } else if (parser.getName().equals("fb")){
                   dItem.setFreeBusy(parser.nextText());
               } else if (parser.getName().equals("fba")){
                   dItem.setFreeBusyAlt(parser.nextText());
               } else if (parser.getName().equals("percent")){
                   dItem.setPercent(parser.nextText());
               } else if (parser.getName().equals("completed")){
                   dItem.setCompleted(parser.nextText());
               } else if (parser.getName().equals("account_type")){
                   dItem.setAccountType(parser.nextText());
               } else if (parser.getName().equals("account_name")){
                   dItem.setAccountName(parser.nextText());
               } else if (parser.getName().equals("repeat")) {
                   // parseRepeat has no try block, so an error inside <repeat> ends the whole
                   // parse.
                   parseRepeat(parser, dItem);
               } else if (parser.getName().equals("reminder")) {
               	// An error inside a reminder, organizer or attendee is printed and the item goes
               	// on, but that half-read object is not added, because its add call comes only at
               	// its end tag.
               	try {
                   parseReminder(parser, dItem);
               	} catch (Exception e) {
               		e.printStackTrace();
               	}
               } else if (parser.getName().equals("organizer")){
               	try {
               		parseOrganizer(parser, dItem);
               	} catch (Exception e) {
               		e.printStackTrace();
               	}
               } else if (parser.getName().equals("attendee")){
               	try {
               		parseAttendee(parser, dItem);
               	} catch (Exception e) {
               		e.printStackTrace();
               	}
               } 
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("item")) {
                	// addItem ignores null, but dItem is created at the start of this method and
                	// is never null here.
                	itemList.addItem(dItem);
                    done = true;
                }
            }
        }
    }
    
    private void parseRepeat(final XmlPullParser parser, CalendarSyncEvent event) throws IOException, XmlPullParserException {
    	boolean done = false;
		// The rule reaches the event only at </repeat>, so an incomplete <repeat> adds nothing.
		RecurrenceRule rule = new RecurrenceRule();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if(parser.getName().equals("freq")){
					rule.setFreq(parser.nextText());
				} else if(parser.getName().equals("until")){
					rule.setUntil(parser.nextText());
				} else if(parser.getName().equals("interval")){
					rule.setInterval(parser.nextText());
				} else if(parser.getName().equals("bysecond")){
					rule.setBySecond(parser.nextText());
				} else if(parser.getName().equals("byminute")){
					rule.setByMinute(parser.nextText());
				} else if(parser.getName().equals("byhour")){
					rule.setByHour(parser.nextText());
				} else if(parser.getName().equals("byday")){
					rule.setByDay(parser.nextText());
				} else if(parser.getName().equals("bymonth")){
					rule.setByMonth(parser.nextText());
				} else if(parser.getName().equals("bymonthday")){
					rule.setByMonthDay(parser.nextText());
				} else if(parser.getName().equals("byweekno")){
					rule.setByWeekNo(parser.nextText());
				} else if(parser.getName().equals("byyearday")){
					rule.setByYearDay(parser.nextText());
				} else if(parser.getName().equals("bysetpos")){
					rule.setBySetPos(parser.nextText());
				} else if(parser.getName().equals("wkst")){
					rule.setWkst(parser.nextText());
				} else if(parser.getName().equals("count")){
					rule.setCount(parser.nextText());
				} else if(parser.getName().equals("exdate")){
					// The whole <exdate> element is handed off; parseExdates returns positioned on
					// </exdate>, so this loop never sees that end tag.
					parseExdates(parser, rule);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("repeat")) {
					event.addRepeat(rule);
					done = true;
				}
			}
		}
	}
    
    private void parseReminder(final XmlPullParser parser, CalendarSyncEvent event) throws IOException, XmlPullParserException {
    	boolean done = false;
		// Reads method, datetime, offset, related, neg, repeats, duration and count as raw text.
		// Children with other names are ignored, and the reminder is attached only at </reminder>.
		Reminder reminder = new Reminder();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if(parser.getName().equals("method")){
					reminder.setMethod(parser.nextText());
				} else if(parser.getName().equals("datetime")){
					reminder.setDatetime(parser.nextText());
				} else if(parser.getName().equals("offset")){
					reminder.setOffset(parser.nextText());
				} else if(parser.getName().equals("related")){
					reminder.setRelated(parser.nextText());
				} else if(parser.getName().equals("neg")){
					reminder.setNeg(parser.nextText());
				} else if(parser.getName().equals("repeats")){
					reminder.setRepeats(parser.nextText());
				} else if(parser.getName().equals("duration")){
					reminder.setDuration(parser.nextText());
				} else if(parser.getName().equals("count")){
					reminder.setCount(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("reminder")) {
					event.addReminder(reminder);
					done = true;
				}
			}
		}
	}
    
    private void parseOrganizer(final XmlPullParser parser, CalendarSyncEvent event) throws IOException, XmlPullParserException {
    	boolean done = false;
    	// parseOrganizer and parseAttendee read the same three children and differ only in the end
    	// tag they wait for, the role they set and the list they add to.
    	Attendee attendee = new Attendee();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if(parser.getName().equals("name")){
					attendee.setName(parser.nextText());
				} else if(parser.getName().equals("email")){
					attendee.setEmail(parser.nextText());
				} else if(parser.getName().equals("status")){
					attendee.setStatus(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("organizer")) {
					// The role is set at the close, after all children are read, so it depends
					// only on the element name and never on its content.
					attendee.setRole(AttendeeRole.ORGANIZER);
					event.addOrganizer(attendee);
					done = true;
				}
			}
		}
	}
    
    private void parseAttendee(final XmlPullParser parser, CalendarSyncEvent event) throws IOException, XmlPullParserException {
    	boolean done = false;
    	Attendee attendee = new Attendee();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if(parser.getName().equals("name")){
					attendee.setName(parser.nextText());
				} else if(parser.getName().equals("email")){
					attendee.setEmail(parser.nextText());
				} else if(parser.getName().equals("status")){
					attendee.setStatus(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("attendee")) {
					attendee.setRole(AttendeeRole.ATTENDEE);
					event.addAttendee(attendee);
					done = true;
				}
			}
		}
	}

	/**
	 * Reads one calendar response into a CalendarSyncResult. It always returns the list, even when
	 * the code marks an error, so items parsed before or after the code element are kept.
	 */
	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		// The result type is set only by a code element. With several code elements the last one
		// wins; with none, the type stays as the new CalendarSyncResult has it.
		CalendarSyncResult items = new CalendarSyncResult();

        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
            	if (parser.getName().equals("item")) {
                	parseItem(parser, items);
            	} else if (parser.getName().equals("code")) {
                	String code = parser.nextText();
                	// "200".equals(code) is tested first, and any code other than 200 falls
                	// through to ERROR below; an empty <code/> element also counts as ERROR.
                	if ("200".equals(code)){
						items.setType(IqType.RESULT);
                	} else if(code != null && (code.equals("400013") || code.equals("400015"))){
						LogUtils.logInfo("GetCalendarFromSvrProvider", "code=400013,400015");
						LaBiSettings.setAccessToken("");
						items.setType(IqType.ERROR);
					} else {
						items.setType(IqType.ERROR);
					}
                } 
            } else if (eventType == XmlPullParser.END_TAG) {
                // Parsing stops at the first </query> or </result>, whichever comes first;
                // anything after it stays unread in the parser.
                if (parser.getName().equals("query")) {
                    done = true;
                } else if (parser.getName().equals("result")) {
                    done = true;
                }
            }
        }
        
        return items;
	}
}
