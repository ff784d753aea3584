/*
 * Turns a server reply to a contact fetch into a ContactList. parse walks the events up to the
 * closing query or result tag, hands each item element to parseContact and maps the code element
 * to a RESULT or ERROR type. parseContact fills one Contact and its StructuredName from the item's
 * children and hands photo and addr subtrees to parsePhoto and parseAddress. Each helper starts
 * with the parser on its opening tag and, when nothing is thrown, returns with it on the matching
 * closing tag, so the caller's loop resumes at the next sibling. Most text values pass through
 * FormatUtils.unescapeHtml before being stored.
 */
package com.belvinia.labi.android.sync.contact;

import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.IQProvider;
import com.belvinia.labi.android.utility.iq.IqType;

public class ContactFromSvrProvider implements IQProvider {

	/**
	 * Collects the buffer, sufix and encode children into one PhotoField; the buffer text is
	 * stored as read, while the other two are unescaped. A repeated child overwrites the earlier
	 * value, and the field is attached to the contact only once the closing photo tag is reached.
	 */
	private void parsePhoto(XmlPullParser parser, Contact contact)
			throws IOException, XmlPullParserException {
		boolean done = false;
		PhotoField field = new PhotoField();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("buffer")) {
					field.setBuffer(parser.nextText());
				} else if (parser.getName().equals("sufix")) {
					field.setSuffix(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("encode")) {
					field.setEncode(FormatUtils.unescapeHtml(parser.nextText()));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("photo")) {
					contact.setPhoto(field);
					done = true;
				}
			}
		}
	}

	private void parseAddress(XmlPullParser parser, Contact contact)
			throws IOException, XmlPullParserException {
		boolean done = false;

		Address address = new Address();

		// The t attribute has to be read now, while the parser still sits on the addr start tag;
		// after the first next() call it is no longer on that tag.
		String type = parser.getAttributeValue("", "t");
		if (!TextUtils.isEmpty(type)) {
			address.setType(type);
		}

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("src")) {
					// A src that is not an integer is printed and skipped, so this element sets no
					// source on the address.
					try {
						int src = Integer.parseInt(parser.nextText());
						address.setSource(src);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("mb")) {
					address.setPoBox(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("ad")) {
					address.setRawAddress(FormatUtils.unescapeHtml(parser
							.nextText()));
				} else if (parser.getName().equals("str")) {
					address.setStreet(FormatUtils.unescapeHtml(parser
							.nextText()));
				} else if (parser.getName().equals("cty")) {
					address.setCity(FormatUtils.unescapeHtml(parser.nextText()));
				} else if (parser.getName().equals("prov")) {
					address.setProvince(FormatUtils.unescapeHtml(parser
							.nextText()));
				} else if (parser.getName().equals("ctry")) {
					address.setCountry(FormatUtils.unescapeHtml(parser
							.nextText()));
				} else if (parser.getName().equals("zip")) {
					address.setPostalCode(FormatUtils.unescapeHtml(parser
							.nextText()));
				} else if (parser.getName().equals("address")) {
					address.setRawAddress(FormatUtils.unescapeHtml(parser
							.nextText()));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Only the closing addr tag ends the loop; the closing tags of the children are
				// passed over.
				if (parser.getName().equals("addr")) {
					contact.addAddress(address);
					done = true;
				}
			}
		}
	}

	@Override
	public ChangeBundle parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		ContactList contactList = new ContactList();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					parseContact(parser, contactList);
				} else if (parser.getName().equals("code")) {
					// 200 gives RESULT. 400013 or 400015 wipe the stored access token and give
					// ERROR without recording the code. Any other value, for example "500", is
					// kept through setErrorCode and also gives ERROR. If no code element appears,
					// setType is never called here.
					String ret = parser.nextText(); // code element
					if ("200".equals(ret)) {
						contactList.setType(IqType.RESULT);
					} else if (ret != null
							&& (ret
									.equals("400013") || ret
									.equals("400015"))) {
						LogUtils.logInfo("GetContactFromSvrProvider",
								"code=400013,400015");
						LaBiSettings.setAccessToken("");
						contactList.setType(IqType.ERROR);
					} else {
						contactList.setErrorCode(ret);
						contactList.setType(IqType.ERROR);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Either a closing query or a closing result tag finishes the reply. Item contents
				// are consumed by parseContact, so their closing tags never reach this loop.
				if (parser.getName().equals("query")) {
					done = true;
				} else if (parser.getName().equals("result")) {
					done = true;
				}
			}
		}

		return contactList;
	}

	/**
	 * Builds one Contact from an item element and adds it to contactList at the closing item tag.
	 * It is called with the parser on the item start tag, which is why the action attribute can be
	 * read before the first next(); a present action is stored through setNote.
	 */
	public void parseContact(XmlPullParser parser, ContactList contactList)
			throws IOException, XmlPullParserException {
		boolean done = false;
		Contact contact = new Contact();

		String action = parser.getAttributeValue("", "action");
		if (action != null) {
			contact.setNote(action);
		}

		// Holds the last src value read for this item and gates the plain name element, which is
		// taken only while src is 0. For example, an item with <src>2</src> before <name> ignores
		// that name, while fn still applies.
		int src = 0;

		// Text from every nts element is appended here with no separator, so "a" and "b" become
		// "ab", and it becomes a single NtsField when the item closes.
		StringBuffer buffer = new StringBuffer();
		// Filled in place by several tags, including the phonetic ot types, and attached to the
		// contact only at the end.
		StructuredName name = new StructuredName();
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("guid")) {
					contact.setGlobalId(parser.nextText());
				} else if (parser.getName().equals("src")) {
					// A src that is not an integer leaves the previous value, 0 if none came
					// before, so a following name element is still taken.
					try {
						src = Integer.parseInt(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("name") && src == 0) {
					try {
						name.setFirstName(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("fn")) {
					// fn and name both write the first name, so the later of the two in the item
					// wins.
					try {
						name.setFirstName(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("ln")) {
					try {
						name.setLastName(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("mn")) {
					try {
						name.setMiddleName(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("prefix")) {
					try {
						name.setPrefix(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("suffix")) {
					try {
						name.setSuffix(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("tle")) {
					try {
						contact.setTitle(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("jt")) {
					// 解析职位
					try {
						contact.setJobTitle(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("com")) {
					// 公司
					try {
						contact.setCompany(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("dep")) {
					// 部门
					try {
						contact.setDepartment(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("birthday")) {
					try {
						contact.setBirthday(parser.nextText());
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("birth")) {
					// birth is handled the same way as birthday; if both appear, the later one is
					// kept.
					try {
						contact.setBirthday(parser.nextText());
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("showLunar")) {
					try {
						contact.setShowLunar(parser.nextText());
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("anniversary")) {
					// 纪念日
					try {
						contact.setAnniversary(parser.nextText());
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("ava")) {
					try {
						contact.setAvatar(parser.nextText());
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("photo")) {
					// parsePhoto consumes the whole photo subtree, including its closing tag.
					parsePhoto(parser, contact);
				} else if (parser.getName().equals("favorite")) {
					// Unlike its neighbours, this call is not wrapped in try, so an exception here
					// leaves parseContact and parse.
					contact.setFavorite(parser.nextText());
				} else if (parser.getName().equals("em")) {
					try {
						Emphasis emphasis = new Emphasis();
						// Each em becomes an Emphasis stored as a note; its t attribute is read
						// before nextText moves the parser to the closing tag.
						String type = parser.getAttributeValue("", "t");
						if (!TextUtils.isEmpty(type)) {
							emphasis.setType(type);
						}
						emphasis.setValue(FormatUtils.unescapeHtml(parser
								.nextText()));
						contact.addNote(emphasis);
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("im")) {
					try {
						String type = parser.getAttributeValue("", "t");
						QqImProperty snsAccount = new QqImProperty(FormatUtils
								.unescapeHtml(parser.nextText()));
						if (!TextUtils.isEmpty(type)) {
							snsAccount.setType(type);
						}
						contact.addSnsAccount(snsAccount);
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("ph")) {
					try {
						String type = parser.getAttributeValue("", "t");
						HomePhoneField phone = new HomePhoneField(FormatUtils
								.unescapeHtml(parser.nextText()));
						if (!TextUtils.isEmpty(type)) {
							phone.setType(type);
						}
						contact.addPhone(phone);
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("wp")) {
					try {
						String type = parser.getAttributeValue("", "t");
						WorkPhoneField workPhone = new WorkPhoneField(
								FormatUtils.unescapeHtml(parser.nextText()));
						if (!TextUtils.isEmpty(type)) {
							workPhone.setType(type);
						}
						contact.addImAccount(workPhone);
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("nts")) {
					try {
						buffer.append(FormatUtils.unescapeHtml(parser
								.nextText()));
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("nickName")) {
					try {
						NickNameField field = new NickNameField();
						String type = parser.getAttributeValue("", "t");
						if (!TextUtils.isEmpty(type)) {
							field.setType(type);
						}
						field.setValue(FormatUtils.unescapeHtml(parser
								.nextText()));
						contact.addExtraField(field);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("addr")) {
					// An exception inside parseAddress is discarded and that address is not added;
					// the loop then carries on from wherever the parser stopped.
					try {
						parseAddress(parser, contact);
					} catch (Exception e) {
					}
				} else if (parser.getName().equals("follow")) {
					try {
						contact.setSyncState(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (parser.getName().equals("ot")) {
					try {
						// The ot type picks the target. The three X-PHONETIC types go into the
						// structured name, any other type becomes an OtherField holding the raw,
						// unescaped text and added through addUrl, and an ot with no t attribute
						// is dropped.
						String type = parser.getAttributeValue("", "t");
						String text = parser.nextText();
						if (!TextUtils.isEmpty(type)) {
							if ("X-PHONETIC-GIVEN-NAME".equals(type)) {
								name.setPhoneticGivenName(FormatUtils.unescapeHtml(text));
							} else if("X-PHONETIC-MIDDLE-NAME".equals(type)){
								name.setPhoneticMiddleName(FormatUtils.unescapeHtml(text));
							} else if("X-PHONETIC-FAMILY-NAME".equals(type)){
								name.setPhoneticFamilyName(FormatUtils.unescapeHtml(text));
							} else {
							OtherField other = new OtherField(text);
							other.setType(type);
							other.setValue(text);
							contact.addUrl(other);
							}
						}
					} catch (Exception e) {
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("item")) {
					// When the item closes, the joined nts text, if there is any, is added as an
					// NtsField through addEmail; then the name is set and the contact joins the
					// list.
					if (!TextUtils.isEmpty(buffer.toString())) {
						NtsField email = new NtsField();
						email.setValue(buffer.toString());
						contact.addEmail(email);
					}
					contact.setName(name);
					contactList.addContact(contact);
					done = true;
				}
			}
		}
	}
}
