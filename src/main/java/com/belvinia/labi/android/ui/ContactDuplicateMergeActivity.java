/*
 * Shows a screen for merging a set of duplicate contacts and builds the merged contact that the
 * screen preselects. onCreate inflates the layout, then runs initWindow, initState and
 * buildSections in that order. buildSections first passes each non-null, non-dirty contact through
 * collectContact and collectAccountInfo. These fill per-field maps keyed by value and track, per
 * field, the highest contact id seen. Each build*Section method then turns one map into either a
 * radio group (one value, preselecting the one from the highest id) or a column of pre-checked
 * boxes (all values, deduplicated). The preselected data is copied into mergedContact as each
 * section is built, and startMergeTask runs a DuplicateMergeTask bound to this activity.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.sync.contact.NtsField;
import com.belvinia.labi.android.sync.contact.RelationField;
import com.belvinia.labi.android.sync.contact2.ContactGroup;
import com.belvinia.labi.android.sync.contact2.ContactKey;
import com.belvinia.labi.android.sync.contact2.DuplicateContactFinder;
import com.belvinia.labi.android.ui.widget.CoverImageButton;
import com.belvinia.labi.android.ui.widget.DynamicUpdateContent;
import com.belvinia.labi.android.ui.widget.SingleCheckBoxButton;
import com.belvinia.labi.android.ui.widget.SingleRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The collected maps and "latest" ids are lazily created and are only meaningful after
 * buildSections has walked all contacts, so every section is built from the final values.
 */
public class ContactDuplicateMergeActivity extends LabiActivity {
	private LinearLayout backLayout;
	private LinearLayout contentContainer;
	private Button saveButton;

	/**
	 * Contacts from the sync config's ContactGroup; stays null when there is no sync config, which
	 * makes buildSections do nothing.
	 */
	List contacts;
	/**
	 * Read from the "current_position" extra, or -1 when absent; buildSections only tests it
	 * against -1, and -1 stops all sections from being built.
	 */
	int currentPosition;
	/**
	 * Receives the preselected value of every section plus the extra URL fields picked up in
	 * collectAccountInfo; created fresh in initState.
	 */
	com.belvinia.labi.android.sync.contact.Contact mergedContact;
	/**
	 * Local ids of the collected contacts as decimal strings, without duplicates, in the order the
	 * contacts were visited.
	 */
	List contactIds;

	/**
	 * Returns null for null input; otherwise decodes the bytes with BitmapFactory and, on SDK 14
	 * or later, reduces the result to a 68x68 thumbnail matching the 68 px max height of the photo
	 * buttons.
	 */
	Bitmap decodePhoto(byte[] photoBinaryData) {
		if (null == photoBinaryData) {
			return null;
		}

		Bitmap bmp = BitmapFactory.decodeByteArray(photoBinaryData, 0, photoBinaryData.length);

		// On older SDKs the bitmap is returned at its decoded size.
		if (14 <= com.belvinia.labi.android.utility.DeviceInfo.getSdkVersion()) {
			bmp = ThumbnailUtils.extractThumbnail(bmp, 68, 68);
		}
		return bmp;
	}

	/**
	 * Uses FEATURE_CUSTOM_TITLE, which onCreate requests before setContentView, so this must run
	 * after both of those calls.
	 */
	private void initWindow() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title_with_back);

		TextView windowTitle = (TextView) findViewById(R.id.window_back_title);
		windowTitle.setText(getString(R.string.duplicate_resolvation));

		backLayout = (LinearLayout) findViewById(R.id.window_btn_back);
		backLayout.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * Must run before buildSections: it creates mergedContact and resets every "latest" id to -1,
	 * the value the collectors treat as "none seen yet".
	 */
	private void initState() {
		ContactGroup syncConfig = LaBiApp.getSyncConfig();
		if (null != syncConfig) {
			contacts = syncConfig.getContacts();
		}

		Intent i = getIntent();
		// Without the extra, currentPosition is -1 and buildSections returns at once, leaving the
		// screen empty.
		if (i.hasExtra("current_position")) {
			currentPosition = i.getIntExtra("current_position", -1);
		} else {
			currentPosition = -1;
		}

		mergedContact = new com.belvinia.labi.android.sync.contact.Contact();
		latestAccountContactId = -1;
		latestPhotoId = -1;
		latestTitleId = -1;
		latestNicknameId = -1;
		latestOrganizationId = -1;
		latestNoteId = -1;
		latestWebsiteId = -1;
		latestSipId = -1;
		latestRingtoneId = -1;
		latestAccountInfoId = -1;
		latestGroupId = -1;
		latestNameId = -1;
	}

	/**
	 * The display name (the contact's favorite flag) comes from the contact owning the preselected title, not from the name
	 * section. "0" is written when that contact had none, because only non-empty names are stored.
	 * If no contact had a display name, the map is null and nothing is set.
	 */
	void applyDisplayName(long id) {
		if (null != idToDisplayName) {
			if (TextUtils.isEmpty((String) idToDisplayName.get(id))) {
				mergedContact.setFavorite("0");
			} else {
				mergedContact.setFavorite((String) idToDisplayName.get(id));
			}
		}
	}

	/**
	 * Gathers one contact's values into the shared maps. Single-valued fields map value to the id
	 * of the highest contact holding it. Multi-valued fields keep the first item seen for each
	 * distinct value. For each field it also raises the field's "latest" id to this contact's id
	 * when it is higher.
	 */
	private void collectContact(com.belvinia.labi.android.sync.contact.Contact contact) {
		if (null == contact) {
			return;
		}

		long currentContactId = contact.getLocalId();
		// Contacts with local id -1 contribute nothing, which keeps -1 free as the "none" marker
		// for the latest ids.
		if (-1 == currentContactId) {
			return;
		}

		// enumerate the ids of all contacts to merge
		if (null == contactIds) {
			contactIds = new ArrayList();
		}

		// Ids are compared as strings, so a contact visited twice is listed once.
		if (!contactIds.contains(String.valueOf(currentContactId))) {
			contactIds.add(String.valueOf(currentContactId));
		}

		// Only non-empty favorites are stored, keyed by the autoboxed id; applyDisplayName looks
		// them up with the same boxing.
		if (!TextUtils.isEmpty(contact.getFavorite())) {
			if (null == idToDisplayName) {
				idToDisplayName = new HashMap();
			}
			idToDisplayName.put(currentContactId, contact.getFavorite());
		}

		// enumerate the account info, choose the latest one
		if (null != contact.getName()) {
			// The name's full name is the account section key; contacts with an empty one are left
			// out of that section.
			String originType = contact.getName().getFullName();
			if (!TextUtils.isEmpty(originType)) {
				if (-1 == latestAccountContactId) {
					latestAccountContactId = currentContactId;
				} else {
					if (latestAccountContactId < currentContactId) {
						latestAccountContactId = currentContactId;
					}
				}

				if (null == accountEntries) {
					accountEntries = new HashMap();
				}

				// Keeps, per full name, the contact with the highest local id. The contact behind
				// latestAccountContactId therefore always remains the entry for its own key, and
				// exactly one radio item is preselected later.
				com.belvinia.labi.android.sync.contact.Contact c = (com.belvinia.labi.android.sync.contact.Contact) accountEntries
						.get(originType);
				if (null == c) {
					accountEntries.put(originType, contact);
				} else {
					if (c.getLocalId() < currentContactId) {
						accountEntries.remove(originType);
						accountEntries.put(originType, contact);
					}
				}
			}
		}

		// enumerate the photos, choose the latest
		if (1 == contact.getState()) {
			if (-1 == latestPhotoId) {
				latestPhotoId = currentContactId;
			} else {
				if (latestPhotoId < currentContactId) {
					latestPhotoId = currentContactId;
				}
			}

			if (null == photoCandidates) {
				photoCandidates = new ArrayList();
			}
			photoCandidates.add(contact);
		}

		// enumerate the title contents, choose the latest content
		if (!TextUtils.isEmpty(contact.getBirthday())) {
			if (-1 == latestTitleId) {
				latestTitleId = currentContactId;
			} else {
				if (latestTitleId < currentContactId) {
					latestTitleId = currentContactId;
				}
			}

			String title = contact.getBirthday();
			if (null == titleEntries) {
				titleEntries = new HashMap();
			}

			String contactId = (String) titleEntries.get(title);
			if (TextUtils.isEmpty(contactId)) {
				titleEntries.put(title, String.valueOf(currentContactId));
			} else {
				// Ids are stored as decimal strings, so they are parsed back to long for the
				// comparison.
				long id = Long.parseLong(contactId);
				if (id < currentContactId) {
					titleEntries.remove(title);
					titleEntries.put(title, String.valueOf(currentContactId));
				}
			}
		}

		// enumerate the nicknames, choose the latest content
		if (!TextUtils.isEmpty(contact.getTitle())) {
			if (-1 == latestNicknameId) {
				latestNicknameId = currentContactId;
			} else {
				if (latestNicknameId < currentContactId) {
					latestNicknameId = currentContactId;
				}
			}

			String nickname = contact.getTitle();
			if (null == nicknameEntries) {
				nicknameEntries = new HashMap();
			}

			String contactId = (String) nicknameEntries.get(nickname);
			if (TextUtils.isEmpty(contactId)) {
				nicknameEntries.put(nickname, String.valueOf(currentContactId));
			} else {
				long id = Long.parseLong(contactId);
				if (id < currentContactId) {
					nicknameEntries.remove(nickname);
					nicknameEntries.put(nickname, String.valueOf(currentContactId));
				}
			}
		}

		// enumerate the organizations, choose the latest content
		if (!TextUtils.isEmpty(contact.getCompany())) {
			if (-1 == latestOrganizationId) {
				latestOrganizationId = currentContactId;
			} else {
				if (latestOrganizationId < currentContactId) {
					latestOrganizationId = currentContactId;
				}
			}

			String organization = contact.getCompany();
			if (null == organizationEntries) {
				organizationEntries = new HashMap();
			}

			String contactId = (String) organizationEntries.get(organization);
			if (TextUtils.isEmpty(contactId)) {
				organizationEntries.put(organization, String.valueOf(currentContactId));
			} else {
				long id = Long.parseLong(contactId);
				if (id < currentContactId) {
					organizationEntries.remove(organization);
					organizationEntries.put(organization, String.valueOf(currentContactId));
				}
			}
		}

		// enumerate the notes, choose the latest content
		if (!TextUtils.isEmpty(contact.getDepartment())) {
			if (-1 == latestNoteId) {
				latestNoteId = currentContactId;
			} else {
				if (latestNoteId < currentContactId) {
					latestNoteId = currentContactId;
				}
			}

			String noteContent = contact.getDepartment();
			if (null == noteEntries) {
				noteEntries = new HashMap();
			}

			String contactId = (String) noteEntries.get(noteContent);
			if (TextUtils.isEmpty(contactId)) {
				noteEntries.put(noteContent, String.valueOf(currentContactId));
			} else {
				long id = Long.parseLong(contactId);
				if (id < currentContactId) {
					noteEntries.remove(noteContent);
					noteEntries.put(noteContent, String.valueOf(currentContactId));
				}
			}
		}

		// enumerate the websites, choose the latest content
		if (!TextUtils.isEmpty(contact.getJobTitle())) {
			if (-1 == latestWebsiteId) {
				latestWebsiteId = currentContactId;
			} else {
				if (latestWebsiteId < currentContactId) {
					latestWebsiteId = currentContactId;
				}
			}

			String website = contact.getJobTitle();
			if (null == websiteEntries) {
				websiteEntries = new HashMap();
			}

			String contactId = (String) websiteEntries.get(website);
			if (TextUtils.isEmpty(contactId)) {
				websiteEntries.put(website, String.valueOf(currentContactId));
			} else {
				long id = Long.parseLong(contactId);
				if (id < currentContactId) {
					websiteEntries.remove(website);
					websiteEntries.put(website, String.valueOf(currentContactId));
				}
			}
		}

		// enumerate the sip contacts, choose the latest content
		if (!TextUtils.isEmpty(contact.getAnniversary())) {
			if (-1 == latestSipId) {
				latestSipId = currentContactId;
			} else {
				if (latestSipId < currentContactId) {
					latestSipId = currentContactId;
				}
			}

			String sip = contact.getAnniversary();
			if (null == sipEntries) {
				sipEntries = new HashMap();
			}

			String contactId = (String) sipEntries.get(sip);
			if (TextUtils.isEmpty(contactId)) {
				sipEntries.put(sip, String.valueOf(currentContactId));
			} else {
				long id = Long.parseLong(contactId);
				if (id < currentContactId) {
					sipEntries.remove(sip);
					sipEntries.put(sip, String.valueOf(currentContactId));
				}
			}
		}

		// enumerate the names, choose the latest
		if (null != contact.getExtraFields()) {
			Iterator i = contact.getExtraFields().iterator();
			while (i.hasNext()) {
				NickNameField n = (NickNameField) i.next();
				if (null != n) {
					String name = n.getValue();
					if (!TextUtils.isEmpty(name)) {
						if (-1 == latestNameId) {
							latestNameId = currentContactId;
						} else {
							if (latestNameId < currentContactId) {
								latestNameId = currentContactId;
							}
						}

						if (null == nameEntries) {
							nameEntries = new HashMap();
						}

						NickNameField nField = (NickNameField) nameEntries.get(name);
						if (null == nField) {
							// The field's timestamp is overwritten with the owning contact id.
							// buildNameSection compares it with latestNameId to find the
							// preselected name, and the next line compares it to decide
							// replacement.
							n.setTimestamp(currentContactId);
							nameEntries.put(name, n);
						} else {
							if (nField.getTimestamp() < currentContactId) {
								nameEntries.remove(name);
								n.setTimestamp(currentContactId);
								nameEntries.put(name, n);
							}
						}
					}
				}
			}
		}

		// enumerate the phones
		if (null != contact.getPhones()) {
			Iterator i = contact.getPhones().iterator();
			while (i.hasNext()) {
				HomePhoneField phone = (HomePhoneField) i.next();
				if (null != phone) {
					// The normalized number is only the key; the stored HomePhoneField keeps its
					// original value, which becomes the checkbox label.
					String phoneNumber = DuplicateContactFinder.normalizePhone(phone.getValue());
					if (!TextUtils.isEmpty(phoneNumber)) {
						// keep the first one of the same phone numbers in
						// different contacts
						if (null == phoneEntries) {
							phoneEntries = new HashMap();
						}

						// The first contact visited wins for a duplicate number; later ones are
						// dropped, unlike the single-valued fields, which favor the highest id.
						if (null == phoneEntries.get(phoneNumber)) {
							phoneEntries.put(phoneNumber, phone);
						}
					}
				}
			}
		}

		// enumerate the emails
		if (null != contact.getNotes()) {
			Iterator i = contact.getNotes().iterator();
			while (i.hasNext()) {
				com.belvinia.labi.android.sync.contact.Emphasis emphasis = (com.belvinia.labi.android.sync.contact.Emphasis) i
						.next();
				if (null != emphasis) {
					String email = emphasis.getValue();
					if (!TextUtils.isEmpty(email)) {
						// keep the first one of the same email addresses in
						// different contacts
						if (null == emailEntries) {
							emailEntries = new HashMap();
						}

						if (null == emailEntries.get(email)) {
							emailEntries.put(email, emphasis);
						}
					}
				}
			}
		}

		// enumerate the ims
		if (null != contact.getAddresses()) {
			Iterator i = contact.getAddresses().iterator();
			while (i.hasNext()) {
				com.belvinia.labi.android.sync.contact.Address address = (com.belvinia.labi.android.sync.contact.Address) i
						.next();
				if (null != address) {
					String im = address.getFullAddress();
					if (!TextUtils.isEmpty(im)) {
						// keep the first one of the same IM accounts in
						// different contacts
						if (null == imEntries) {
							imEntries = new HashMap();
						}

						if (null == imEntries.get(im)) {
							imEntries.put(im, address);
						}
					}
				}
			}
		}

		// enumerate the addresses
		if (null != contact.getImAccounts()) {
			Iterator i = contact.getImAccounts().iterator();
			while (i.hasNext()) {
				com.belvinia.labi.android.sync.contact.WorkPhoneField address = (com.belvinia.labi.android.sync.contact.WorkPhoneField) i
						.next();
				if (null != address) {
					String addr = address.getValue();
					if (!TextUtils.isEmpty(addr)) {
						// keep the first one of the same addresses in
						// different contacts
						if (null == addressEntries) {
							addressEntries = new HashMap();
						}

						if (null == addressEntries.get(addr)) {
							addressEntries.put(addr, address);
						}
					}
				}
			}
		}

		// enumerate the events
		if (null != contact.getSnsAccounts()) {
			Iterator i = contact.getSnsAccounts().iterator();
			while (i.hasNext()) {
				com.belvinia.labi.android.sync.contact.QqImProperty event = (com.belvinia.labi.android.sync.contact.QqImProperty) i
						.next();
				if (null != event) {
					String e = event.getValue();
					if (!TextUtils.isEmpty(e)) {
						if (null == eventEntries) {
							eventEntries = new HashMap();
						}

						if (null == eventEntries.get(e)) {
							eventEntries.put(e, event);
						}
					}
				}
			}
		}

		// enumerate the groups, choose latest
		if (null != contact.getEmails()) {
			Iterator i = contact.getEmails().iterator();
			while (i.hasNext()) {
				NtsField nts = (NtsField) i.next();
				if (null != nts) {
					String group = nts.getValue();
					if (!TextUtils.isEmpty(group)) {
						if (-1 == latestGroupId) {
							latestGroupId = currentContactId;
						} else {
							if (latestGroupId < currentContactId) {
								latestGroupId = currentContactId;
							}
						}

						if (null == groupEntries) {
							groupEntries = new HashMap();
						}

						NtsField g = (NtsField) groupEntries.get(group);
						if (null == g) {
							nts.setTimestamp(currentContactId);
							groupEntries.put(group, nts);
						} else {
							if (g.getTimestamp() < currentContactId) {
								groupEntries.remove(group);
								nts.setTimestamp(currentContactId);
								groupEntries.put(group, nts);
							}
						}
					}
				}
			}
		}

		// enumerate the relationships
		if (null != contact.getRelations()) {
			Iterator i = contact.getRelations().iterator();
			while (i.hasNext()) {
				RelationField relation = (RelationField) i.next();
				if (null != relation) {
					String r = relation.getValue();
					if (!TextUtils.isEmpty(r)) {
						if (null == relationEntries) {
							relationEntries = new HashMap();
						}

						if (null == relationEntries.get(r)) {
							relationEntries.put(r, relation);
						}
					}
				}
			}
		}
	}

	/**
	 * Scans one contact's URL fields and sorts them by type. Non-default ringtones go to
	 * ringtoneEntries, and an account type/name pair becomes a ContactKey. Any other type is
	 * copied straight into mergedContact once per type. The first non-empty showLunar value is
	 * also taken.
	 */
	private void collectAccountInfo(com.belvinia.labi.android.sync.contact.Contact contact) {
		if (null == contact) {
			return;
		}

		long idTmp = contact.getLocalId();
		if (-1 == idTmp) {
			return;
		}

		String accoutTypeTmp = null;
		String accountNameTmp = null;
		if (null != contact.getUrls()) {

			// Computed per contact so that fields equal to the system default ringtone can be
			// skipped; the default never shows up as a choice.
			String defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
			Iterator i = contact.getUrls().iterator();
			while (i.hasNext()) {
				com.belvinia.labi.android.sync.contact.OtherField other = (com.belvinia.labi.android.sync.contact.OtherField) i
						.next();
				if (null != other) {
					String typTmp = other.getType();
					String value = other.getValue();
					if ("X-RING-PHONE".equals(typTmp)) { // enumerate the custom
															// ringtone, choose
															// the latest
						if (value.equals(defaultRingtone)) {// if is default
															// ringtone
							continue;
						}

						if (-1 == latestRingtoneId) {
							latestRingtoneId = idTmp;
						} else {
							if (latestRingtoneId < idTmp) {
								latestRingtoneId = idTmp;
							}
						}

						if (null == ringtoneEntries) {
							ringtoneEntries = new HashMap();
						}

						// Same keep-highest-id rule as the birthday values, keyed by the ringtone
						// URI string.
						String contactId = (String) ringtoneEntries.get(value);
						if (TextUtils.isEmpty(contactId)) {
							ringtoneEntries.put(value, String.valueOf(idTmp));
						} else {
							long id = Long.parseLong(contactId);
							if (id < idTmp) {
								ringtoneEntries.remove(value);
								ringtoneEntries.put(value, String.valueOf(idTmp));
							}
						}
					} else if ("X-ACCOUNT-TYPE".equals(typTmp)) { // enumerate
																	// the
																	// account
																	// type
						accoutTypeTmp = other.getValue();
					} else if ("X-ACCOUNT-NAME".equals(typTmp)) { // enumerate
																	// the
																	// account
																	// name
						accountNameTmp = other.getValue();
					} else { // enumerate the other types of custom info
						if (null == seenExtraKeys) {
							seenExtraKeys = new HashSet();
						}

						// HashSet.add returns false for a type already seen, so only the first
						// field of each other type, across all contacts, is added. A later field
						// with the same type but a different value is dropped.
						if (seenExtraKeys.add(typTmp)) {
							mergedContact.addUrl(other);
						}
					}
				}
			}

			// A ContactKey is recorded only when the contact has both account type and account
			// name.
			if (null != accoutTypeTmp && null != accountNameTmp) {
				ContactKey key = new ContactKey();
				key.setAccountType(accoutTypeTmp);
				key.setAccountName(accountNameTmp);

				if (null == accountInfoById) {
					accountInfoById = new HashMap();
				}

				// A key is stored only when its id beats latestAccountInfoId, so the key for the
				// final latest id is always present for applyAccountInfo.
				if (-1 == latestAccountInfoId) {
					latestAccountInfoId = idTmp;
					accountInfoById.put(idTmp, key);
				} else {
					if (latestAccountInfoId < idTmp) {
						latestAccountInfoId = idTmp;
						accountInfoById.put(idTmp, key);
					}
				}
			}
		}

		// The first non-empty showLunar value in contact order wins; later contacts do not
		// override it.
		if (!TextUtils.isEmpty(contact.getShowLunar())) {
			if (TextUtils.isEmpty(mergedContact.getShowLunar())) {
				mergedContact.setShowLunar(contact.getShowLunar());
			}
		}
	}

	/**
	 * All contacts must be collected before any section is built, because the "latest" ids are
	 * only final after the loop. The build calls run in the order the sections appear on screen.
	 */
	private void buildSections() {
		// Nothing is shown when there are no contacts or no position extra.
		if (null == contacts || 0 == contacts.size() || -1 == currentPosition) {
			return;
		}

		for (Iterator it = contacts.iterator(); it.hasNext();) {
			com.belvinia.labi.android.sync.contact.Contact contact = (com.belvinia.labi.android.sync.contact.Contact) it
					.next();
			if (null == contact) {
				continue;
			}

			if (contact.isDirty()) { // skip the deleted contact
				continue;
			}

			collectContact(contact);

			collectAccountInfo(contact);
		}

		buildAccountSection();

		buildPhotoSection();

		buildNameSection();

		buildPhoneSection();

		buildTitleSection();

		buildEmailSection();

		buildImSection();

		buildNicknameSection();

		buildOrganizationSection();

		buildNoteSection();

		buildWebsiteSection();

		buildEventSection();

		buildAddressSection();

		buildRelationSection();

		buildSipSection();

		buildGroupSection();

		buildRingtoneSection();

		// Runs after all sections, so the two account fields are appended after the copied extra
		// fields and the preselected ringtone. The collector never copied X-ACCOUNT-* fields, so
		// they appear only once.
		applyAccountInfo();
	}

	/**
	 * Adds the account type and name of the latest contact that has both to
	 * the merged contact.
	 */
	private void applyAccountInfo() {
		// Also covers the case where no contact had both account fields.
		if (null == accountInfoById || 0 == accountInfoById.size() || -1 == latestAccountInfoId) {
			return;
		}

		ContactKey key = (ContactKey) accountInfoById.get(latestAccountInfoId);
		if (null != key) {
			com.belvinia.labi.android.sync.contact.OtherField other = new com.belvinia.labi.android.sync.contact.OtherField();
			other.setValue(key.getAccountType()); // value
			other.setType("X-ACCOUNT-TYPE"); // type

			mergedContact.addUrl(other);

			other = new com.belvinia.labi.android.sync.contact.OtherField();
			other.setValue(key.getAccountName()); // value
			other.setType("X-ACCOUNT-NAME"); // type

			mergedContact.addUrl(other);
		}
	}

	/**
	 * One radio item per distinct full name. The item whose stored contact is the latest gets
	 * preselected, and that contact's whole name object is copied into mergedContact.
	 */
	private void buildAccountSection() {
		if (null != accountEntries && 0 != accountEntries.size()) {
			accountContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.account_option);
			accountContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = accountEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String originTypeTmp = (String) entry.getKey();
				com.belvinia.labi.android.sync.contact.Contact contactTmp = (com.belvinia.labi.android.sync.contact.Contact) entry
						.getValue();

				// Exactly one entry matches, because the latest contact always remains the entry
				// for its own full name.
				if (latestAccountContactId == contactTmp.getLocalId()) {
					rg.addItem(originTypeTmp, true);

					mergedContact.setName(contactTmp.getName());

				} else {
					rg.addItem(originTypeTmp);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new SourceRadioListener(this, rg));
			accountContent.addContent(rg);

			if (accountContent.hasChildView()) {
				contentContainer.addView(accountContent);
			}
		}
	}

	/**
	 * One cover button per photo candidate. Only the candidate from latestPhotoId is marked, and
	 * its bytes and state 1 are copied into mergedContact.
	 */
	private void buildPhotoSection() {
		if (null != photoCandidates && 0 != photoCandidates.size()) {
			photoContent = new DynamicUpdateContent(LaBiApp.getInstance(), true);

			String tag = getString(R.string.photo_option);
			photoContent.setTag(tag);

			CoverImageButton button = null;
			for (Iterator i = photoCandidates.iterator(); i.hasNext();) {
				com.belvinia.labi.android.sync.contact.Contact c = (com.belvinia.labi.android.sync.contact.Contact) i.next();

				button = new CoverImageButton(LaBiApp.getInstance());
				// 68 matches the thumbnail size used by decodePhoto.
				button.setMaxHeight(68);
				button.setCoverImageLayoutMargin(0, 10, 10, 0);
				button.setUnderImage(getResources().getDrawable(R.drawable.default_contact_man));
				button.setTopImage(R.drawable.contact_photo_selected);
				button.setTopImageLocate(Gravity.BOTTOM | Gravity.RIGHT);

				// The marked button is kept in selectedPhotoButton; the others hide the overlay
				// and clear their background.
				if (latestPhotoId == c.getLocalId()) {
					button.setTopImageVisible(View.VISIBLE);
					button.setCoverImageBackground(R.drawable.contact_photo_backgroup_selected);
					selectedPhotoButton = button;

					mergedContact.setState(1);
					mergedContact.setPhotoBytes(c.getPhotoBytes());
				} else {
					button.setTopImageVisible(View.INVISIBLE);
					button.setCoverImageBackground(0);
				}

				button.setOnClickListener(new CoverClickListener(this, button, c));

				photoContent.addContent(button);

				// One load task per candidate, given the contact and its button, so the buttons
				// appear before their images are decoded.
				new CoverImageLoadTask(this).execute(c, button); // decode photo in async way
			}

			if (photoContent.hasChildView()) {
				contentContainer.addView(photoContent);
			}
		}
	}

	/**
	 * Multi-valued section: every distinct email is shown as a checked box and added to
	 * mergedContact up front, so the merged contact starts out matching the all-checked UI.
	 */
	private void buildEmailSection() {
		if (null != emailEntries && 0 != emailEntries.size()) {
			emailContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.email_option);
			emailContent.setTag(tag);

			SingleCheckBoxButton cb = null;
			Iterator i = emailEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				com.belvinia.labi.android.sync.contact.Emphasis emphasis = (com.belvinia.labi.android.sync.contact.Emphasis) entry
						.getValue();

				cb = new SingleCheckBoxButton(LaBiApp.getInstance());

				cb.setLeftViewPadding(0, 5, 5, 0);
				cb.setRightViewPadding(0, 5, 0, 0);

				cb.setLabel(emphasis.getValue());
				cb.setChecked();

				// Added before the listener exists, matching the box's checked state.
				mergedContact.addNote(emphasis);

				cb.setCheckListener(new LabelCheckListener(this, emphasis));

				emailContent.addContent(cb);
			}

			if (emailContent.hasChildView()) {
				contentContainer.addView(emailContent);
			}
		}
	}

	/**
	 * Same all-checked pattern for the items collected from getAddresses, added back through
	 * addAddress.
	 */
	private void buildImSection() {
		if (null != imEntries && 0 != imEntries.size()) {
			imContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.im_option);
			imContent.setTag(tag);

			SingleCheckBoxButton cb = null;
			Iterator i = imEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				com.belvinia.labi.android.sync.contact.Address address = (com.belvinia.labi.android.sync.contact.Address) entry
						.getValue();

				cb = new SingleCheckBoxButton(LaBiApp.getInstance());

				cb.setLeftViewPadding(0, 5, 5, 0);
				cb.setRightViewPadding(0, 5, 0, 0);

				cb.setLabel(address.getFullAddress());
				cb.setChecked();

				mergedContact.addAddress(address);

				cb.setCheckListener(new DataCheckListener(this, address));

				imContent.addContent(cb);
			}

			if (imContent.hasChildView()) {
				contentContainer.addView(imContent);
			}
		}
	}

	/**
	 * Single-choice section: the value whose recorded id equals latestNicknameId is preselected
	 * and set as the merged title. The highest id always owns its own value, so exactly one item
	 * is checked.
	 */
	private void buildNicknameSection() {
		if (null != nicknameEntries && 0 != nicknameEntries.size()) {
			nicknameContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.nickname_option);
			nicknameContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = nicknameEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String nickname = (String) entry.getKey();
				long contactId = Long.parseLong((String) entry.getValue());

				if (latestNicknameId == contactId) {
					rg.addItem(nickname, true);
					mergedContact.setTitle(nickname);
				} else {
					rg.addItem(nickname);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new MergeTitleRadioListener(this, rg));
			nicknameContent.addContent(rg);

			if (nicknameContent.hasChildView()) {
				contentContainer.addView(nicknameContent);
			}
		}
	}

	/**
	 * Same all-checked pattern for the WorkPhoneField items, added back through addImAccount.
	 */
	private void buildAddressSection() {
		if (null != addressEntries && 0 != addressEntries.size()) {
			addressContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.address_option);
			addressContent.setTag(tag);

			SingleCheckBoxButton cb = null;
			Iterator i = addressEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				com.belvinia.labi.android.sync.contact.WorkPhoneField address = (com.belvinia.labi.android.sync.contact.WorkPhoneField) entry
						.getValue();

				cb = new SingleCheckBoxButton(LaBiApp.getInstance());

				cb.setLeftViewPadding(0, 5, 5, 0);
				cb.setRightViewPadding(0, 5, 0, 0);

				cb.setLabel(address.getValue());

				cb.setChecked();
				mergedContact.addImAccount(address);

				cb.setCheckListener(new ContactMergeCheckedListener(this, address));

				addressContent.addContent(cb);
			}

			if (addressContent.hasChildView()) {
				contentContainer.addView(addressContent);
			}
		}
	}

	/**
	 * Same single-choice pattern for company values, preselecting the one from
	 * latestOrganizationId.
	 */
	private void buildOrganizationSection() {
		if (null != organizationEntries && 0 != organizationEntries.size()) {
			organizationContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.organization_option);
			organizationContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = organizationEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String organization = (String) entry.getKey();
				long contactId = Long.parseLong((String) entry.getValue());

				if (latestOrganizationId == contactId) {
					rg.addItem(organization, true);
					mergedContact.setCompany(organization);
				} else {
					rg.addItem(organization);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new MergeCompanyRadioListener(this, rg));
			organizationContent.addContent(rg);

			if (organizationContent.hasChildView()) {
				contentContainer.addView(organizationContent);
			}
		}
	}

	/**
	 * Same single-choice pattern for department values, preselecting the one from latestNoteId.
	 */
	private void buildNoteSection() {
		if (null != noteEntries && 0 != noteEntries.size()) {
			noteContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.note_option);
			noteContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = noteEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String organization = (String) entry.getKey();
				long contactId = Long.parseLong((String) entry.getValue());

				if (latestNoteId == contactId) {
					rg.addItem(organization, true);
					mergedContact.setDepartment(organization);
				} else {
					rg.addItem(organization);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new MergeDepartmentRadioListener(this, rg));
			noteContent.addContent(rg);

			if (noteContent.hasChildView()) {
				contentContainer.addView(noteContent);
			}
		}
	}

	/**
	 * Same single-choice pattern for job-title values, preselecting the one from latestWebsiteId.
	 */
	private void buildWebsiteSection() {
		if (null != websiteEntries && 0 != websiteEntries.size()) {
			websiteContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.website_option);
			websiteContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = websiteEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String organization = (String) entry.getKey();
				long contactId = Long.parseLong((String) entry.getValue());

				if (latestWebsiteId == contactId) {
					rg.addItem(organization, true);
					mergedContact.setJobTitle(organization);
				} else {
					rg.addItem(organization);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new MergeJobTitleRadioListener(this, rg));
			websiteContent.addContent(rg);

			if (websiteContent.hasChildView()) {
				contentContainer.addView(websiteContent);
			}
		}
	}

	/**
	 * Same single-choice pattern for anniversary values, preselecting the one from latestSipId.
	 */
	private void buildSipSection() {
		if (null != sipEntries && 0 != sipEntries.size()) {
			sipContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.sip_option);
			sipContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = sipEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String organization = (String) entry.getKey();
				long contactId = Long.parseLong((String) entry.getValue());

				if (latestSipId == contactId) {
					rg.addItem(organization, true);
					mergedContact.setAnniversary(organization);
				} else {
					rg.addItem(organization);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new MergeAnniversaryRadioListener(this, rg));
			sipContent.addContent(rg);

			if (sipContent.hasChildView()) {
				contentContainer.addView(sipContent);
			}
		}
	}

	/**
	 * Returns null for an empty path or when RingtoneManager cannot resolve the URI; the ringtone
	 * section uses a null or empty title to drop the entry.
	 */
	private String getRingtoneTitle(String ringTonePath) {
		String ringToneTitle = null;
		if (!TextUtils.isEmpty(ringTonePath)) {
			Uri ringToneUri = Uri.parse(ringTonePath);
			Ringtone ringTone = RingtoneManager.getRingtone(LaBiApp.getInstance(), ringToneUri);
			if (null != ringTone) {
				ringToneTitle = ringTone.getTitle(LaBiApp.getInstance());
			}
		}

		return ringToneTitle;
	}

	/**
	 * Single-choice section keyed by ringtone title. The path from latestRingtoneId is preselected
	 * and added to mergedContact as an X-RING-PHONE field, kept in selectedRingtone. If that
	 * ringtone cannot be resolved, nothing is preselected and no ringtone is added.
	 */
	private void buildRingtoneSection() {
		if (null != ringtoneEntries && 0 != ringtoneEntries.size()) {
			ringtoneContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.ringtone_option);
			ringtoneContent.setTag(tag);

			// Maps each shown title back to its URI path for PhoneRadioListener, since the radio
			// items only carry titles.
			Map map = new HashMap();
			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = ringtoneEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String path = (String) entry.getKey();
				long contactId = Long.parseLong((String) entry.getValue());

				String title = getRingtoneTitle(path);
				// Entries whose title cannot be resolved are skipped entirely.
				if (!TextUtils.isEmpty(title)) { // ignore the ringtone that can
													// not be found
					map.put(title, path);

					if (latestRingtoneId == contactId) {
						rg.addItem(title, true);

						com.belvinia.labi.android.sync.contact.OtherField other = new com.belvinia.labi.android.sync.contact.OtherField();
						other.setValue(path);
						other.setType("X-RING-PHONE");
						mergedContact.addUrl(other);

						selectedRingtone = other;
					} else {
						rg.addItem(title);
					}
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new PhoneRadioListener(this, rg, map));

			// The group is added only if at least one ringtone resolved; otherwise the section has
			// no child view and is not shown.
			if (rg.hasItem()) {
				ringtoneContent.addContent(rg);
			}

			if (ringtoneContent.hasChildView()) {
				contentContainer.addView(ringtoneContent);
			}
		}
	}

	/**
	 * Same all-checked pattern for the QqImProperty items, added back through addSnsAccount.
	 */
	private void buildEventSection() {
		if (null != eventEntries && 0 != eventEntries.size()) {
			eventContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.relation_section);
			eventContent.setTag(tag);

			SingleCheckBoxButton cb = null;
			Iterator i = eventEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				com.belvinia.labi.android.sync.contact.QqImProperty event = (com.belvinia.labi.android.sync.contact.QqImProperty) entry
						.getValue();

				cb = new SingleCheckBoxButton(LaBiApp.getInstance());

				cb.setLeftViewPadding(0, 5, 5, 0);
				cb.setRightViewPadding(0, 5, 0, 0);

				cb.setLabel(event.getValue());
				cb.setChecked();

				mergedContact.addSnsAccount(event);

				cb.setCheckListener(new ContactCheckListener(this, event));

				eventContent.addContent(cb);
			}

			if (eventContent.hasChildView()) {
				contentContainer.addView(eventContent);
			}
		}
	}

	/**
	 * Single-choice section over getEmails values. The preselected entry is the first one, in map
	 * order, whose timestamp equals latestGroupId; it is added to mergedContact and kept in
	 * selectedGroup.
	 */
	private void buildGroupSection() {
		if (null != groupEntries && 0 != groupEntries.size()) {
			groupContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.group_option);
			groupContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = groupEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String groupname = (String) entry.getKey();
				NtsField groupField = (NtsField) entry.getValue();

				// The latest contact can own several groups, all stamped with its id. For example,
				// contact 9 with "Work" and "Family" gives two matches, and the checked-index test
				// lets only the first become the selection.
				if (latestGroupId == groupField.getTimestamp() && -1 == rg.getChcekedIndex()) {
					rg.addItem(groupname, true);
					mergedContact.addEmail(groupField);

					selectedGroup = groupField;
				} else {
					rg.addItem(groupname);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new AccountRadioListener(this, rg));
			groupContent.addContent(rg);

			if (groupContent.hasChildView()) {
				contentContainer.addView(groupContent);
			}
		}
	}

	/**
	 * Same all-checked pattern for relations, added back through addRelation.
	 */
	private void buildRelationSection() {
		if (null != relationEntries && 0 != relationEntries.size()) {
			relationContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.address_section);
			relationContent.setTag(tag);

			SingleCheckBoxButton cb = null;
			Iterator i = relationEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				RelationField relation = (RelationField) entry.getValue();

				cb = new SingleCheckBoxButton(LaBiApp.getInstance());

				cb.setLeftViewPadding(0, 5, 5, 0);
				cb.setRightViewPadding(0, 5, 0, 0);

				cb.setLabel(relation.getValue());
				cb.setChecked();

				mergedContact.addRelation(relation);

				cb.setCheckListener(new GroupCheckListener(this, relation));

				relationContent.addContent(cb);
			}

			if (relationContent.hasChildView()) {
				contentContainer.addView(relationContent);
			}
		}
	}

	/**
	 * Same all-checked pattern for phones; each label is the original number of the first contact
	 * that had it.
	 */
	private void buildPhoneSection() {
		if (null != phoneEntries && 0 != phoneEntries.size()) {
			phoneContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.phone_option);
			phoneContent.setTag(tag);

			SingleCheckBoxButton cb = null;
			Iterator i = phoneEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				HomePhoneField phone = (HomePhoneField) entry.getValue();

				cb = new SingleCheckBoxButton(LaBiApp.getInstance());

				cb.setLeftViewPadding(0, 5, 5, 0);
				cb.setRightViewPadding(0, 5, 0, 0);

				cb.setLabel(phone.getValue());
				cb.setChecked();

				mergedContact.addPhone(phone);

				cb.setCheckListener(new AdCheckListener(this, phone));

				phoneContent.addContent(cb);
			}

			if (phoneContent.hasChildView()) {
				contentContainer.addView(phoneContent);
			}
		}
	}

	/**
	 * Single-choice section over birthday values. The preselected value is set as the merged
	 * birthday and also decides the merged favorite, through applyDisplayName with its contact id.
	 */
	private void buildTitleSection() {
		if (null != titleEntries && 0 != titleEntries.size()) {
			titleContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.title_option);
			titleContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			// Maps each birthday value to its contact id (boxed Long) for IdRadioListener.
			Map map = new HashMap();
			Iterator i = titleEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String title = (String) entry.getKey();
				long contactId = Long.parseLong((String) entry.getValue());

				map.put(title, contactId);

				if (latestTitleId == contactId) {
					rg.addItem(title, true);
					mergedContact.setBirthday(title);

					applyDisplayName(contactId);
				} else {
					rg.addItem(title);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new IdRadioListener(this, rg, map));
			titleContent.addContent(rg);

			if (titleContent.hasChildView()) {
				contentContainer.addView(titleContent);
			}
		}
	}

	/**
	 * Single-choice section over names. The first entry stamped with latestNameId is preselected,
	 * added through addExtraField and kept in selectedName; the checked-index test stops a second
	 * name from the same contact also being checked.
	 */
	private void buildNameSection() {
		if (null != nameEntries && 0 != nameEntries.size()) {
			nameContent = new DynamicUpdateContent(LaBiApp.getInstance());

			String tag = getString(R.string.display_name_option);
			nameContent.setTag(tag);

			SingleRadioGroup rg = new SingleRadioGroup(LaBiApp.getInstance());
			Iterator i = nameEntries.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				String name = (String) entry.getKey();
				NickNameField nField = (NickNameField) entry.getValue();

				if (latestNameId == nField.getTimestamp() && -1 == rg.getChcekedIndex()) {
					rg.addItem(name, true);
					mergedContact.addExtraField(nField);

					selectedName = nField;
				} else {
					rg.addItem(name);
				}
			}

			rg.setLeftViewPadding(0, 5, 5, 0);
			rg.setRightViewPadding(0, 0, 0, 0);

			rg.setListener(new TypeRadioListener(this, rg));
			nameContent.addContent(rg);

			if (nameContent.hasChildView()) {
				contentContainer.addView(nameContent);
			}
		}
	}

	/**
	 * Wires the layout and the save button before initWindow, initState and buildSections. The
	 * sections add themselves to contentContainer, so it must be found first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView; initWindow's setFeatureInt depends on this request.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.contact_duplicate_merge); // content view

		contentContainer = (LinearLayout) findViewById(R.id.content_container);

		saveButton = (Button) findViewById(R.id.save_button); // merge button
		saveButton.setOnClickListener(new ContactDuplicateMergeFinishListener(this));

		initWindow();
		initState();
		buildSections();
	}

	/**
	 * Each call starts a new DuplicateMergeTask for this activity.
	 */
	final void startMergeTask() {
		new DuplicateMergeTask(this).execute();
	}

	/**
	 * One panel per section; each stays null when its map is empty and is attached to
	 * contentContainer only when it has child views.
	 */
	private DynamicUpdateContent accountContent;
	private DynamicUpdateContent photoContent;
	private DynamicUpdateContent nameContent;
	private DynamicUpdateContent phoneContent;
	private DynamicUpdateContent titleContent;
	private DynamicUpdateContent emailContent;
	private DynamicUpdateContent imContent;
	private DynamicUpdateContent addressContent;
	private DynamicUpdateContent nicknameContent;
	private DynamicUpdateContent organizationContent;
	private DynamicUpdateContent noteContent;
	private DynamicUpdateContent websiteContent;
	private DynamicUpdateContent eventContent;
	private DynamicUpdateContent groupContent;
	private DynamicUpdateContent relationContent;
	private DynamicUpdateContent sipContent;
	private DynamicUpdateContent ringtoneContent;

	/**
	 * Per-field maps filled by the collectors. Single-valued fields map a value to the id string
	 * of its highest contact. Multi-valued fields map a value to the first field object seen for
	 * it.
	 */
	Map accountEntries;
	private Map phoneEntries;
	private Map titleEntries;
	private Map emailEntries;
	private Map imEntries;
	private Map addressEntries;
	private Map nicknameEntries;
	private Map organizationEntries;
	private Map noteEntries;
	private Map websiteEntries;
	private Map sipEntries;
	private Map ringtoneEntries;
	/**
	 * Photo candidates in contact order, one per contact whose state was 1.
	 */
	private List photoCandidates;
	/**
	 * Contact id (autoboxed) to ContactKey, written only when the id raises latestAccountInfoId.
	 */
	private Map accountInfoById;
	/**
	 * URL types already copied into mergedContact by collectAccountInfo.
	 */
	private Set seenExtraKeys;
	/**
	 * The photo button currently marked as chosen, starting with the latest candidate's button.
	 */
	CoverImageButton selectedPhotoButton;
	/**
	 * Keyed by contact id (boxed Long). Holds only non-empty display names (favorite flags).
	 */
	private Map idToDisplayName;
	/**
	 * Highest contact id seen with a non-empty value for each field, or -1 when none; reset in
	 * initState and raised only by the collectors.
	 */
	long latestAccountContactId;
	long latestPhotoId;
	long latestTitleId;
	long latestOrganizationId;
	long latestNoteId;
	long latestWebsiteId;
	long latestSipId;
	long latestRingtoneId;
	long latestAccountInfoId;
	long latestNicknameId;
	private Map eventEntries;
	Map groupEntries;
	private Map relationEntries;
	Map nameEntries;
	long latestGroupId;
	long latestNameId;

	/**
	 * The field objects currently taken into mergedContact for the group, name and ringtone
	 * choices, or null when none was preselected.
	 */
	com.belvinia.labi.android.sync.contact.NtsField selectedGroup;
	com.belvinia.labi.android.sync.contact.NickNameField selectedName;
	com.belvinia.labi.android.sync.contact.OtherField selectedRingtone;
}
