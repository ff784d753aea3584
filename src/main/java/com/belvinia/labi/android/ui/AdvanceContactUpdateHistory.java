/*
 * Shows the change history of one contact in an advance group and turns those changes into a draft
 * contact. onCreate reads the contact name, a serialized list of TeamChangeOperation records, the
 * group guid, a guid and an update time from the intent. initTitleViews then sorts the records
 * into MemberGroup entries in changeGroups, keyed by op and tag. showMenuPopup builds the list
 * body inside the base class's contentLayout and must run before setupAdapter, which binds
 * UpdateHistoryAdapter to the list it creates. applyContactField, fed by buildFieldValues and
 * copyEntryFields, writes one group's changes into a Contact, and a sync handler is registered
 * with LaBiService on create and removed on destroy.
 */
package com.belvinia.labi.android.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.sync.contact.Emphasis;
import com.belvinia.labi.android.sync.contact.HomePhoneField;
import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.sync.contact.NtsField;
import com.belvinia.labi.android.sync.contact.OtherField;
import com.belvinia.labi.android.sync.contact.QqImProperty;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.sync.contact.WorkPhoneField;
import com.belvinia.labi.android.team.ContactFormatter;
import com.belvinia.labi.android.team.MemberGroup;
import com.belvinia.labi.android.team.TeamChangeOperation;
import com.belvinia.labi.android.utility.BitmapCache;
import com.belvinia.labi.android.utility.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AdvanceContactUpdateHistory extends AdvanceGroupBaseActivity {
	private RelativeLayout header;
	private ListView listView;
	private BaseMessageHandler syncListener;
	/**
	 * Raw list read from the intent; initTitleViews casts every element to TeamChangeOperation.
	 */
	private ArrayList historyList;
	Contact previousContact;
	Contact currentContact;
	Contact draftContact;
	private String contactName;
	String groupGuid;
	String guid;
	Long updateTime;
	AlertDialog updateDialog;
	/**
	 * MemberGroup list filled by initTitleViews with one entry per distinct op and tag pair; each
	 * member is a HashMap holding "type" and, only when non-empty, "odata" and "ndata".
	 */
	ArrayList changeGroups = new ArrayList();
	ContactFormatter contactUpdater = new ContactFormatter();
	private UpdateHistoryAdapter historyAdapter;
	Intent intent;
	boolean loaded = false;

	/**
	 * super.onCreate has to run first, because it creates the title views and contentLayout that
	 * showTitle, actionText, menuButton and showMenuPopup use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		contactName = intent.getStringExtra("contact_updataName");
		historyList = (ArrayList) intent.getSerializableExtra("history_list");
		groupGuid = intent.getStringExtra("advanceGroupGuid");
		guid = intent.getStringExtra("guid");

		// Defaults to 0 when the extra is absent, which the footer then shows as the epoch in the
		// local zone.
		updateTime = intent.getLongExtra("updatetime", 0);
		showTitle(PushOpener.getString(R.string.advance_group_update_history_title));
		actionText.setVisibility(View.VISIBLE);

		actionText.setText(PushOpener.getString(R.string.advance_group_preview_contact));
		// The base class makes the menu button visible; this screen hides it and uses the
		// right-hand text action instead.
		menuButton.setVisibility(View.GONE);
		actionText.setOnClickListener(new AdvanceContactHistoryCardListener(this));
		// Grouping runs before the list is built; this is the public method below, not the base
		// class's private method of the same name, which Java never overrides.
		initTitleViews();
		showMenuPopup();
		setupAdapter();

		registerSyncListener();
	}

	/**
	 * Inflates the history body, adds a footer with the update time and a clickable header, then
	 * attaches it to contentLayout filling both directions; listView is assigned here, so
	 * setupAdapter must come after.
	 */
	private void showMenuPopup() {
		View updateBody = LayoutInflater.from(this).inflate(R.layout.activity_advance_update_history_body, null);

		listView = (ListView) updateBody.findViewById(R.id.history_list);
		listView.setDivider(null);
		// A transparent cache color hint keeps the list from drawing a solid color behind rows
		// while scrolling.
		listView.setCacheColorHint(0x00000000);

		View footer = this.getLayoutInflater().inflate(R.layout.advance_contact_catalog_footer, null);
		TextView footerText = (TextView) footer.findViewById(R.id.advance_group_catalog_total_count);
		// updateTime is divided by 1000 before Date treats it as milliseconds: 1500000000000000
		// becomes 1500000000000, shown with the pattern yyyy_MM_dd HH:mm in the device's default
		// zone.
		Date d = new Date(updateTime / 1000);
		footerText.setText(new SimpleDateFormat("yyyy_MM_dd HH:mm").format(d));
		// The footer is added before setupAdapter sets the adapter, the order older ListView
		// versions require for footers.
		listView.addFooterView(footer);

		TextView name = (TextView) updateBody.findViewById(R.id.advance_contact_history_name);
		name.setText(contactName);
		header = (RelativeLayout) updateBody.findViewById(R.id.advance_contact_history_button);
		header.setOnClickListener(new AdvanceContactRefreshListener(this));

		contentLayout.addView(updateBody, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	/**
	 * Shows the team_add_member_dialog layout in a new AlertDialog and keeps the shown dialog in
	 * updateDialog.
	 */
	final void dismissMenuPopup() {
		LinearLayout dialog = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.team_add_member_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialog);
		updateDialog = builder.show();
	}

	private void setupAdapter() {
		historyAdapter = new UpdateHistoryAdapter(this, this);
		listView.setAdapter(historyAdapter);
		historyAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills a field from one { type, new data, old data } triple: index 0 goes to type, 1 to value
	 * and 2 to label, so value holds the new data and label the old. The array needs at least
	 * three entries, and the same object is returned, which keeps the callers' casts to the type
	 * they passed in valid.
	 */
	public ContactField copyEntryFields(String[] stArray, ContactField newCont,
			String groupId) {
		newCont.setType(stArray[0]);
		newCont.setValue(stArray[1]);
		newCont.setLabel(stArray[2]);
		newCont.setCategory(groupId);
		return newCont;
	}

	/**
	 * Picks a branch by itemType. List-valued types build a fresh list from every triple and
	 * replace the draft's list; single-valued types take only the first triple's new data and do
	 * nothing when there is none. An unknown itemType returns the draft unchanged. Both "nick" and
	 * "nickName" replace the extra-field list, so whichever runs later for the same draft wins.
	 */
	public Contact applyContactField(String groupName, String itemType,
			MemberGroup gm, Contact draftContact) {

		ArrayList<String[]> arrFields = buildFieldValues(gm);
		if (itemType.equals("addr")) {
			List<Address> addressList = new ArrayList<Address>();
			int i = 0;
			while (i < arrFields.size()) {
				Address field = new Address();
				Object newAddress = (Address) copyEntryFields(arrFields.get(i),
						field, groupName);
				addressList.add((Address) newAddress);
				i++;
			}
			draftContact.setAddresses(addressList);
		}
		else if (itemType.equals("avs")) {
			if (arrFields.size() > 0) {
				String[] groupArray = arrFields.get(0);
				String str = groupArray[1];
				draftContact.setAnniversary(str);
			}
		}
		else if (itemType.equals("birthday")) {
			if (arrFields.size() > 0) {
				String[] groupArray = arrFields.get(0);
				String str = groupArray[1];
				try {
					// The new data is read as seconds and scaled to milliseconds, so "86400"
					// becomes one day after the epoch, formatted as a date only; any parse
					// failure, such as an empty or non-numeric value, stores the raw text instead.
					Date d = new Date(Long.parseLong(str) * 1000);
					draftContact.setBirthday(FormatUtils.formatDateOnly(d));// 格式化birthday
				}
				catch (Exception e) {
					draftContact.setBirthday(str);
				}
			}
		}
		else if (itemType.equals("com")) {
			if (arrFields.size() > 0) {
				String[] groupArray = arrFields.get(0);
				String str = groupArray[1];
				draftContact.setCompany(str);
			}
		}
		else if (itemType.equals("dep")) {
			if (arrFields.size() > 0) {
				String[] groupArray = arrFields.get(0);
				String str = groupArray[1];
				draftContact.setDepartment(str);
			}
		}
		else if (itemType.equals("em")) {
			List<Emphasis> emphasisList = new ArrayList<Emphasis>();
			for (int i = 0; i < arrFields.size(); i++) {
				Emphasis field = new Emphasis();
				Emphasis emphasis = (Emphasis) copyEntryFields(arrFields.get(i), field, groupName);
				emphasisList.add(emphasis);
			}
			draftContact.setNotes(emphasisList);
		}
		else if (itemType.equals("im")) {
			List<QqImProperty> qqImList = new ArrayList<QqImProperty>();
			for (int i = 0; i < arrFields.size(); i++) {
				QqImProperty impropertyField = new QqImProperty();
				QqImProperty newImProperty = (QqImProperty) copyEntryFields(arrFields.get(i),
						impropertyField, groupName);
				qqImList.add(newImProperty);
			}
			draftContact.setSnsAccounts(qqImList);

		}
		else if (itemType.equals("jt")) {
			if (arrFields.size() > 0) {
				String[] groupArray = arrFields.get(0);
				String str = groupArray[1];
				draftContact.setJobTitle(str);
			}
		}
		else if (itemType.equals("name")) {
			// Only the first name is filled on a new StructuredName, taken from the first triple's
			// new data.
			StructuredName nameField = new StructuredName();
			String[] groupArray = arrFields.get(0);
			String str = groupArray[1];
			nameField.setFirstName(str);
			draftContact.setName(nameField);

		}
		else if (itemType.equals("nick")) {
			List<NickNameField> nickNameList = new ArrayList<NickNameField>();
			for (int i = 0; i < arrFields.size(); i++) {
				NickNameField field = new NickNameField();
				NickNameField newNickField = (NickNameField) copyEntryFields(
						arrFields.get(i), field, groupName);
				nickNameList.add(newNickField);
			}
			draftContact.setExtraFields(nickNameList);
		}
		else if (itemType.equals("nts")) {
			List<NtsField> ntsEmailList = new ArrayList<NtsField>();
			for (int i = 0; i < arrFields.size(); i++) {
				NtsField ntsField = new NtsField();
				NtsField newNtsField = (NtsField) copyEntryFields(arrFields.get(i),
						ntsField, groupName);
				ntsEmailList.add(newNtsField);
			}

			draftContact.setEmails(ntsEmailList);

		}
		else if (itemType.equals("ot")) {
			List<OtherField> otherFieldList = new ArrayList<OtherField>();
			for (int i = 0; i < arrFields.size(); i++) {
				OtherField otherField = new OtherField();
				OtherField newOtherField = (OtherField) copyEntryFields(arrFields.get(i),
						otherField, groupName);
				otherFieldList.add(newOtherField);
			}

			draftContact.setUrls(otherFieldList);
		}
		else if (itemType.equals("ph")) {
			List<HomePhoneField> homePhoneList = new ArrayList<HomePhoneField>();
			for (int i = 0; i < arrFields.size(); i++) {
				HomePhoneField phoneField = new HomePhoneField();
				HomePhoneField newPhoneField = (HomePhoneField) copyEntryFields(arrFields.get(i),
						phoneField, groupName);
				homePhoneList.add(newPhoneField);
			}
			draftContact.setPhones(homePhoneList);
		}
		else if (itemType.equals("wp")) {
			List<WorkPhoneField> workPhoneList = new ArrayList<WorkPhoneField>();
			for (int i = 0; i < arrFields.size(); i++) {
				WorkPhoneField Field = new WorkPhoneField();
				WorkPhoneField newWorkphoneField = (WorkPhoneField) copyEntryFields(
						arrFields.get(i), Field, groupName);
				workPhoneList.add(newWorkphoneField);
			}

			draftContact.setImAccounts(workPhoneList);
		}
		else if (itemType.equals("nickName")) {
			List<NickNameField> nickNameField = new ArrayList<NickNameField>();
			for (int i = 0; i < arrFields.size(); i++) {
				NickNameField Field = new NickNameField();
				NickNameField nicknameField = (NickNameField) copyEntryFields(
						arrFields.get(i), Field, groupName);
				nickNameField.add(nicknameField);
			}

			draftContact.setExtraFields(nickNameField);
		}
		else if ((itemType.equals("ava"))) {
			// Every triple with non-empty new data starts its own BitmapCache load, and a leading
			// slash is kept as the separator or added when missing, so "a.png" and "/a.png" give
			// the same URL. The callback holds the draft; this branch itself changes nothing on
			// the draft before returning it.
			for (int i = 0; i < arrFields.size(); i++) {
				String str = arrFields.get(i)[1];
				if (!TextUtils.isEmpty(str)) {
					// avatar paths are relative to the image host
					if (str.startsWith("/"))
						str = "http://img.avatars.example" + str;
					else
						str = "http://img.avatars.example/" + str;
					BitmapCache cache = new BitmapCache(
							new AdvanceContactBitmapCallback(this,draftContact));
					cache.loadRemoteBitmap(str);
				}
			}
		}
		return draftContact;
	}

	// Each entry becomes { type, new data, old data }
	public ArrayList buildFieldValues(MemberGroup groupAndMemberlist) {
		// Members are read as HashMaps in list order, one triple per member; keys that are missing
		// or hold empty text become "", so every triple has three non-null strings.
		ArrayList arrFields = new ArrayList<String[]>();

		for (int i = 0; i < groupAndMemberlist.getMembers().size(); i++) {
			String[] strings = new String[3];
			String type = "";
			String label = "";
			String value = "";
			if (!TextUtils.isEmpty((CharSequence) ((HashMap) groupAndMemberlist.getMembers().get(i)).get("type")))
				type = (String) ((HashMap) groupAndMemberlist.getMembers().get(i)).get("type");
			if (!TextUtils.isEmpty((CharSequence) ((HashMap) groupAndMemberlist.getMembers().get(i)).get("ndata")))
				label = (String) ((HashMap) groupAndMemberlist.getMembers().get(i)).get("ndata");
			if (!TextUtils.isEmpty((CharSequence) ((HashMap) groupAndMemberlist.getMembers().get(i)).get("odata")))
				value = (String) ((HashMap) groupAndMemberlist.getMembers().get(i)).get("odata");
			strings[0] = type;
			strings[1] = label;
			strings[2] = value;
			arrFields.add(strings);
		}
		return arrFields;
	}

	/**
	 * Walks historyList in order and groups records by their op and tag: a matching group gets the
	 * new member, otherwise a new group is appended. Records (edit, ph), (edit, ph), (add, em)
	 * give two groups, the first holding two members. Each call appends to changeGroups without
	 * clearing it.
	 */
	public void initTitleViews() {
		for (int i = 0; i < historyList.size(); i++) {
			String groupName = ((TeamChangeOperation) historyList.get(i)).getOp();
			String groupId = ((TeamChangeOperation) historyList.get(i)).getTag();
			String type = ((TeamChangeOperation) historyList.get(i)).getType();
			String oldData = ((TeamChangeOperation) historyList.get(i)).getOldData();
			String newData = ((TeamChangeOperation) historyList.get(i)).getNewData();

			boolean is_group = false;
			int count = 0;
			// 去除无用字段
			if ("birth".equals(groupId) || "ot".equals(groupId)) {
				continue;
			} else if (i == 0) {
				MemberGroup gl = new MemberGroup();
				gl.setGroupName(groupName);
				gl.setGroupId(groupId);
				HashMap hm = new HashMap();
				hm.put("type", type);

				// The type key is always stored, even when null; old and new data are stored only
				// when non-empty, and buildFieldValues turns their absence back into empty
				// strings.
				if (!TextUtils.isEmpty(((TeamChangeOperation) historyList.get(i)).getOldData()))
					hm.put("odata", oldData);

				if (!TextUtils.isEmpty(((TeamChangeOperation) historyList.get(i)).getNewData()))
					hm.put("ndata", newData);

				gl.getMembers().add(hm);
				changeGroups.add(gl);
			} else {
				// 区分分类
				for (int j = 0; j < changeGroups.size(); j++) {
					// Both name and id must match; the first match wins and its index is kept in
					// count.
					if (((MemberGroup) changeGroups.get(j)).getGroupName().equals(groupName)
							&& ((MemberGroup) changeGroups.get(j)).getGroupId().equals(groupId)) {
						is_group = true;
						count = j;
						break;
					}
				}
				MemberGroup gl = null;
				if (is_group) {
					gl = (MemberGroup) changeGroups.get(count);
				} else {
					gl = new MemberGroup();
					gl.setGroupName(groupName);
					gl.setGroupId(groupId);
					changeGroups.add(gl);
				}

				HashMap hm = new HashMap();
				hm.put("type", type);
				if (!TextUtils.isEmpty(((TeamChangeOperation) historyList.get(i)).getOldData()))
					hm.put("odata", oldData);
				if (!TextUtils.isEmpty(((TeamChangeOperation) historyList.get(i)).getNewData()))
					hm.put("ndata", newData);
				gl.getMembers().add(hm);
			}
		}
	}

	/**
	 * The handler gets this activity; onDestroy removes it again.
	 */
	private void registerSyncListener() {
		syncListener = new AdvanceContactUpdateHandler(this);
		LaBiService.registerHandler(syncListener);
	}

	/**
	 * Only request 0 with RESULT_OK is handled: the returned "luid" goes to
	 * AdvanceContactDeleteListener, which runs on the positive button, while the negative button
	 * just closes the dialog. super is not called, so the base class's result handling does not
	 * run here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			long luid = data.getExtras().getLong("luid");
			new AlertDialog.Builder(this)
					.setMessage(PushOpener.getString(R.string.advance_alert_dialog_message))
					.setPositiveButton(PushOpener.getString(R.string.ContactsUpdatePositive),
					new AdvanceContactDeleteListener(this, luid))
					.setNegativeButton(PushOpener.getString(R.string.DialogCancel),
					null).show();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The field is cleared after unregistering, so a repeated onDestroy does not unregister
		// twice.
		if (syncListener != null) {
			LaBiService.unregisterHandler(syncListener);
			syncListener = null;
		}
	}

}
