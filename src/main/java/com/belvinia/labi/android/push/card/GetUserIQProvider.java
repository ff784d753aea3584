/*
 * Parses a user-card query reply from an XML pull parser into a CardGetResponse. parse walks
 * events until the closing query or result tag, sets the response type from the code element, and
 * hands each item element to parseItem, which fills a PersonInfo and a StructuredName from child
 * tags and stores the card on the response. Nested addr elements go to parseAddress, which builds
 * one Address and attaches it to the card. Most field reads are wrapped so that a failing value is
 * printed and skipped while parsing continues.
 */
package com.belvinia.labi.android.push.card;

import android.text.TextUtils;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.QqImProperty;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.sync.contact.WorkPhoneField;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetUserIQProvider implements IQProvider{
	
	public GetUserIQProvider() {
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		String tag;
		CardGetResponse response = new CardGetResponse();
		boolean done = false;
		// Each next() call advances one event; the loop stops at the first closing query or result
		// tag, whichever comes first.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				tag = parser.getName();
				// parseItem consumes events up to and including the item's end tag, so this loop
				// resumes after it.
				if (tag.equals("item")) {
					parseItem(parser, response);
				} else if (tag.equals("code")) {
					// The response type is set only here, so without a code element it keeps
					// whatever CardGetResponse starts with.
					String code = parser.nextText();
					// A null code fails the constant-first equals and falls through to ERROR.
					if ("200".equals(code)) {
						response.setType(IqType.SUCCESS);
					} else if (code != null && (code.equals("400013") || code.equals("400015"))) {
						LogUtils.logInfo("GetUserIQProvider", "code=400013,400015");
						LaBiSettings.setAccessToken("");
						response.setType(IqType.ERROR);
					} else {
						response.setType(IqType.ERROR);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				tag = parser.getName();
				if (tag.equals("query")) {
					done = true;
				} else if (tag.equals("result")) {
					done = true;
				}
			}
		}
		return response;
	}

	/**
	 * Called with the parser on the item start tag; the card and profile are attached to the
	 * response only when the matching item end tag is reached.
	 */
	private void parseItem(XmlPullParser parser, CardGetResponse response) throws IOException, XmlPullParserException {
		PersonInfo card = new PersonInfo();
		StructuredName profile = new StructuredName();
		boolean done = false;
		String tag = "";
		// Set by a src child; stays 0 if src is absent or not a number, which is what lets name
		// fill the first name.
		int currentType = 0;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				tag = parser.getName();
				if (tag.equals("src")) {
					// A non-numeric src is printed and leaves currentType unchanged.
					try {
						currentType = Integer.parseInt(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("name") && currentType == 0) {
					// "name" is only taken while no source type has been set
					try {
						profile.setFirstName(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("fn")) {
					try {
						profile.setFirstName(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("ln")) {
					try {
						profile.setLastName(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("mn")) {
					try {
						profile.setMiddleName(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("prefix")) {
					try {
						profile.setPrefix(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("suffix")) {
					try {
						profile.setSuffix(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("nickName")) {
					try {
						card.setNickName(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("dep")) {
					try {
						card.setDepartment(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("jt")) {
					try {
						card.setJobTitle(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("com")) {
					try {
						card.setCompany(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("birth")) {
					try {
						card.setBirthday(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("showLunar")) {
					try {
						card.setShowLunar(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("ava")) {
					try {
						card.setAvatar(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("em")) {
					// Each em element adds one Emphasis; the t attribute must be read before
					// nextText moves the parser past the start tag.
					try {
						Emphasis anniversary = new Emphasis();
						String type = parser.getAttributeValue("", "t");
						if (!TextUtils.isEmpty(type)) {
							anniversary.setType(type);
						}
						anniversary.setValue(FormatUtils.unescapeHtml(parser.nextText()));
						card.addAnniversary(anniversary);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("im")) {
					// im, ph and wp each add one entry per element, with the text as value and,
					// when non-empty, t as its type; repeated tags accumulate.
					try {
						String type = parser.getAttributeValue("", "t");
						QqImProperty relation = new QqImProperty(FormatUtils.unescapeHtml(parser.nextText()));
						if (!TextUtils.isEmpty(type)) {
							relation.setType(type);
						}
						card.addRelation(relation);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("ph")) {
					try {
						String type = parser.getAttributeValue("", "t");
						HomePhoneField address = new HomePhoneField(FormatUtils.unescapeHtml(parser.nextText()));
						if (!TextUtils.isEmpty(type)) {
							address.setType(type);
						}
						card.addAddress(address);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("wp")) {
					try {
						String type = parser.getAttributeValue("", "t");
						WorkPhoneField appointment = new WorkPhoneField(FormatUtils.unescapeHtml(parser.nextText()));
						if (!TextUtils.isEmpty(type)) {
							appointment.setType(type);
						}
						card.addAppointment(appointment);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("nts")) {
					try {
						card.setNotes(FormatUtils.unescapeHtml(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("addr")) {
					try {
						parseAddress(parser, card);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				tag = parser.getName();
				if (tag.equals("item")) {
					card.setProfile(profile);
					response.setCard(card);
					done = true;
				}
			}
		}
	}

	/**
	 * Expects the parser on an addr start tag; builds one Address from its children and adds it to
	 * the card when addr closes.
	 */
	private void parseAddress(XmlPullParser parser, PersonInfo card) throws IOException, XmlPullParserException {
		String tag;
		Address address = new Address();
		String addressType = parser.getAttributeValue("", "t");
		if (!TextUtils.isEmpty(addressType)) {
			address.setType(addressType);
		}
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				tag = parser.getName();
				if (tag.equals("src")) {
					// the source value is parsed but not used
					try {
						Integer.parseInt(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (tag.equals("mb")) {
					address.setPoBox(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (tag.equals("ad")) {
					address.setRawAddress(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (tag.equals("str")) {
					address.setStreet(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (tag.equals("cty")) {
					address.setCity(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (tag.equals("prov")) {
					address.setProvince(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (tag.equals("ctry")) {
					address.setCountry(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (tag.equals("zip")) {
					address.setPostalCode(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (tag.equals("address")) {
					address.setValue(FormatUtils.unescapeHtml(parser.nextText()));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				tag = parser.getName();
				if (tag.equals("addr")) {
					card.addDetail(address);
					done = true;
				}
			}
		}
	}
}
