/*
 * Shows one group member's contact card, with SMS, call and email actions on its rows. When the
 * launching intent carries contact XML, the card is parsed and drawn at once. Otherwise a message
 * handler is registered with LaBiService, a loading dialog is shown and TeamManager loads the
 * member's info by jid. Drawing takes two steps: initTitleViews inflates the layout and binds the
 * detail views only when contact is set, then showMenuPopup fills them and appends one row per
 * contact field through addInfoRow. onDestroy removes the handler.
 */
package com.belvinia.labi.android.ui;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.team.ContactFormatter;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.team.TeamMember;
import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;
import com.belvinia.labi.android.utility.BitmapCache;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AdvanceGroupMemberCardActivity extends AdvanceGroupBaseActivity {

	/**
	 * The contact being shown. When it is null, initTitleViews shows only the placeholder image
	 * and the detail views stay unbound.
	 */
	Contact contact;
	private LaBiProgressDialog progressDialog;
	private View contentView;

	private LinearLayout infoContainer;
	ImageView avatarView;
	private ImageView placeholderImage;
	private RelativeLayout placeholderLayout;
	private TextView nameText;
	private TextView titleText2;
	private TextView secondaryText;
	private TextView tertiaryText;
	private TextView quaternaryText;

	private LinearLayout primaryInfoLayout;
	private LinearLayout secondaryLayout;
	private LinearLayout tertiaryLayout;
	private LinearLayout actionLayout;
	private LinearLayout contactXmlLayout;
	private LinearLayout editLayout;
	private BaseMessageHandler cardListener;

	private ContactFormatter formatter = new ContactFormatter();
	/**
	 * Contact XML from the launching intent; when it is non-empty, the card is built from it and
	 * nothing is loaded.
	 */
	private String contactXml;
	/**
	 * Read from the intent in milliseconds; converted to seconds only on the path that finds a
	 * cached contact.
	 */
	private Long updateTime;
	private Intent intent;

	String memberJid;
	/**
	 * The first member of the group whose getPhotoUrl equals memberJid, or null if none matches.
	 */
	TeamMember matchedMember = null;
	
	// 短信发送和拨号功能
	private void bindPhoneActions(View phoneView, String phone) {

		// The SMS icon gets the first action listener and the call icon the second, each with this
		// row's phone number.
		ImageView sendSmsImage = (ImageView) phoneView
				.findViewById(R.id.send_sms_image);
		ImageView callPhoneImage = (ImageView) phoneView
				.findViewById(R.id.call_phone_image);
		sendSmsImage.setOnClickListener(new MemberCardFirstActionListener(this,
				phone));
		callPhoneImage.setOnClickListener(new MemberCardSecondActionListener(
				this, phone));
	}

	/**
	 * id is a string resource for the message; a failure is only printed.
	 */
	void showProgressDialog(int id) {
		try {
			progressDialog = new AdvanceGroupMemberProgressDialog(this, this);
			progressDialog
					.setTitle(getString(R.string.contact_sync_waiting));
			progressDialog.setMessage(getString(id));
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The type code picks the label formatter and which action area is visible: "ph" shows the SMS
	 * and call icons, "em" hides them and shows the email icon, and the other known codes hide
	 * them. For "addr" the content must be an Address, because it is cast. An unknown code leaves
	 * the raw type as the label and an empty value. Each row is appended to infoContainer, so
	 * initTitleViews must have run with a contact.
	 */
	private void addInfoRow(String type, ContactField content) {
		String rowTitle = content.getType();
		String rowContent = "";
		View infoLayout = LayoutInflater.from(this).inflate(
				R.layout.member_card_item, null);
		TextView textViewTitle = (TextView) infoLayout
				.findViewById(R.id.title1);

		RelativeLayout infoActionsLayout = (RelativeLayout) infoLayout.findViewById(R.id.prepare_doaction_layout);
		if (type.equals("addr")) {
			rowTitle = formatter.formatAddress(rowTitle);
			Address address = (Address) content;
			rowContent = address.getFullAddress();	
			infoActionsLayout.setVisibility(View.GONE);
		} else if (type.equals("em")) {
			infoActionsLayout.setVisibility(View.GONE);
			RelativeLayout emailAction = (RelativeLayout) infoLayout.findViewById(R.id.email_action_layout);
			emailAction.setVisibility(View.VISIBLE);
			rowTitle = formatter.formatEmail(rowTitle);
			rowContent = content.getValue();
			bindEmailAction(infoLayout, rowContent);
		} else if (type.equals("im")) {
			rowTitle = formatter.formatIm(rowTitle);
			rowContent = content.getValue();
			infoActionsLayout.setVisibility(View.GONE);
		} else if (type.equals("ph")) {
			rowTitle = formatter.formatPhone(rowTitle);
			rowContent = content.getValue();
			infoActionsLayout.setVisibility(View.VISIBLE);
			bindPhoneActions(infoLayout, rowContent);
		}

		else if (type.equals("wp")) {
			rowTitle = formatter.formatWebsite(rowTitle);
			rowContent = content.getValue();
			infoActionsLayout.setVisibility(View.GONE);
		}

		else if (type.equals("nts")) {
			rowTitle = PushOpener.getString(R.string.remark);
			rowContent = content.getValue();
			infoActionsLayout.setVisibility(View.GONE);
		}

		textViewTitle.setText(rowTitle);
		TextView textViewCotent = (TextView) infoLayout.findViewById(R.id.title2);
		textViewCotent.setText(rowContent);
		infoContainer.addView(infoLayout);
	}

	private void bindEmailAction(View emailLayout, String rowContent) {
		ImageView sendEmailImage = (ImageView) emailLayout.findViewById(R.id.send_email_image);
		sendEmailImage.setOnClickListener(new MemberCardThirdActionListener(this,rowContent));
		
	}

	/**
	 * Opens the SMS composer with a smsto: URI; for example, number 12345 gives smsto:12345.
	 */
	final void sendSms(String smsNumber) {
		Intent sintent = new Intent();
		sintent.setAction("android.intent.action.SENDTO");
		sintent.setData(Uri.parse("smsto" + ":" + smsNumber));
		startActivity(sintent);
	}

	/**
	 * ACTION_CALL places the call directly with a tel: URI such as tel:12345, rather than opening
	 * the dialer, and needs the CALL_PHONE permission.
	 */
	final void callPhone(String contactPhone) {
		Intent cIntent = new Intent();
		cIntent.setAction("android.intent.action.CALL");
		cIntent.setData(Uri.parse("tel" + ":" + contactPhone));
		startActivity(cIntent);
	}

	/**
	 * Fills the views bound by initTitleViews from contact and adds its rows; does nothing when
	 * contact is null.
	 */
	final void showMenuPopup() {
		if (contact != null) {
			// Embedded photo bytes take precedence over the avatar path. They are decoded at half
			// width and height, and an OutOfMemoryError is logged and leaves the avatar unchanged.
			if (contact.getPhotoBytes() != null
					&& contact.getPhotoBytes().length != 0) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					Bitmap bm = BitmapFactory.decodeByteArray(
							contact.getPhotoBytes(), 0,
							contact.getPhotoBytes().length, options);
					avatarView.setImageBitmap(bm);
				} catch (OutOfMemoryError e) {
					LogUtils.logError("AdvanceGroupMemberCardActivity",
							"OOM");
				}
			} else if (!TextUtils.isEmpty(contact.getAvatar())) {
				// A relative avatar path is joined to the image host with exactly one slash, so
				// "/a.jpg" and "a.jpg" give the same URL.
				String imgBaseUrl = contact.getAvatar();
				if (imgBaseUrl.startsWith("/")) {
					imgBaseUrl = "http://img.photohost.example" + imgBaseUrl;
				} else {
					imgBaseUrl = "http://img.photohost.example/" + imgBaseUrl;
				}
				// The URL is handed to a BitmapCache whose callback is built from this activity.
				final BitmapCache cache = new BitmapCache(
						new ImageLoadCallback(this));
				cache.loadRemoteBitmap(imgBaseUrl);
			}

			if (contact.getName() != null) {
				nameText.setText(contact.getName().getFullName());
			}
			if (contact.getExtraFields() != null) {
				// Only the first extra field is used, shown in parentheses; for example, "Bo"
				// becomes "(Bo)". An empty value leaves the view unchanged.
				NickNameField nnField = contact
						.getExtraFields().get(0);
				String nickname = nnField.getValue();
				if (!TextUtils.isEmpty(nickname)) {
					titleText2.setText("(" + nickname + ")");
				}
			}

			// An empty job title hides its view; an empty department or company only leaves that
			// text unset.
			if (!TextUtils.isEmpty(contact.getJobTitle())) {
				secondaryText.setText(contact.getJobTitle());
			} else {
				secondaryText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(contact.getDepartment())) {
				tertiaryText.setText(contact.getDepartment());
			}
			if (!TextUtils.isEmpty(contact.getCompany())) {
				quaternaryText.setText(contact.getCompany());
			}

			// Rows are added in this order: phones, notes, addresses, IM accounts, SNS accounts,
			// birthday, emails. Each collection is rendered with the type code passed here, which
			// sets its label and actions.
			if (contact.getPhones() != null) {
				for (int i = 0; i < contact.getPhones().size(); i++) {
					addInfoRow("ph", (ContactField) contact.getPhones().get(i));
				}
			}

			if (contact.getNotes() != null) {
				for (int i = 0; i < contact.getNotes().size(); i++) {
					addInfoRow("em", (ContactField) contact.getNotes().get(i));
				}
			}
			if (contact.getAddresses() != null) {
				for (int i = 0; i < contact.getAddresses().size(); i++) {
					addInfoRow("addr", (ContactField) contact.getAddresses().get(i));
				}
			}
			if (contact.getImAccounts() != null) {
				for (int i = 0; i < contact.getImAccounts().size(); i++) {
					addInfoRow("wp", (ContactField) contact.getImAccounts().get(i));
				}
			}
			if (contact.getSnsAccounts() != null) {
				for (int i = 0; i < contact.getSnsAccounts().size(); i++) {
					addInfoRow("im", (ContactField) contact.getSnsAccounts().get(i));
				}
			}
			
			// 生日行，秒级时间戳格式化为日期
			if (!TextUtils.isEmpty(contact.getBirthday())) {

				// Built by hand rather than through addInfoRow, because the value is a string, not
				// a ContactField.
				View infoLayout = LayoutInflater.from(this).inflate(
						R.layout.member_card_item, null);
				TextView textViewTitle = (TextView) infoLayout
						.findViewById(R.id.title1);
				textViewTitle.setText(PushOpener.getString(R.string.birth_day));
				textViewTitle.setVisibility(View.VISIBLE);

				TextView textViewCotent = (TextView) infoLayout
						.findViewById(R.id.title2);
				if (!TextUtils.isEmpty(contact.getBirthday())) {

					String birthDay;
					try {

						// The birthday holds seconds since the epoch and is multiplied by 1000 for
						// milliseconds, less the zone's raw offset that was added when it was
						// saved, e.g. "86400" gives local midnight of 2 Jan 1970. A non-numeric
						// value fails to parse and is shown unchanged.
						birthDay = FormatUtils.formatBirthdaySeconds(Long.parseLong(contact
								.getBirthday()));
						// The formatted date is written back into contact, so drawing again fails
						// to parse it and shows the stored date unchanged.
						contact.setBirthday(birthDay);
					} catch (Exception e) {
					}
				}
				// Shows either the formatted date or, if parsing failed, the original value.
				textViewCotent.setText(contact.getBirthday());
				RelativeLayout infoActionsLayout = (RelativeLayout) infoLayout
						.findViewById(R.id.prepare_doaction_layout);
				infoActionsLayout.setVisibility(View.GONE);

				infoContainer.addView(infoLayout);
			}
			// Added last, after the birthday row.
			if (contact.getEmails() != null) {
				for (int i = 0; i < contact.getEmails().size(); i++) {
					addInfoRow("nts", (ContactField) contact.getEmails().get(i));
				}
			}	
		}
	}

	//发送邮件
	final void sendEmail(String emailAdress) {
		// ACTION_SEND with EXTRA_EMAIL as a one-address array prefills the recipient, and the
		// chooser lets the user pick the mail app.
		Intent EmailIntent = new Intent(Intent.ACTION_SEND);
		EmailIntent.setType("plain/text");
		String[] tos = { emailAdress };
		EmailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
		startActivity(Intent.createChooser(EmailIntent, "\u8bf7\u9009\u62e9\u90ae\u4ef6\u53d1\u9001\u8f6f\u4ef6"));
	}

	/**
	 * The loading dialog opened by dismissMenuPopup, kept so it can be dismissed later.
	 */
	AlertDialog loadingDialog;
	// 显示加载视图
	final void dismissMenuPopup() {
		// Builder.show creates and shows the dialog in one step and returns it; the result is
		// stored in loadingDialog.
		LayoutInflater loadLayout = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		LinearLayout loadingLayout = (LinearLayout) loadLayout.inflate(
				R.layout.loading, null);
		AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(this);
		loadingBuilder.setView(loadingLayout);
		loadingDialog = loadingBuilder.show();
	}

	/**
	 * Clearing the field makes repeated calls do nothing.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	/**
	 * Must run after contact is set, because the detail views are looked up only for a non-null
	 * contact, and showMenuPopup depends on them.
	 */
	public void initTitleViews() {
		contentView = LayoutInflater.from(this).inflate(
				R.layout.advance_group_member_card_content, null);
		placeholderImage = (ImageView) contentView
				.findViewById(R.id.placeholder_image);
		placeholderLayout = (RelativeLayout) contentView
				.findViewById(R.id.placeholder_layout);
		if (contact != null) {
			avatarView = (ImageView) contentView
					.findViewById(R.id.avatar_image);
			nameText = (TextView) contentView.findViewById(R.id.name_text);
			titleText2 = (TextView) contentView
					.findViewById(R.id.title_text_2);
			secondaryText = (TextView) contentView
					.findViewById(R.id.secondary_text);
			tertiaryText = (TextView) contentView
					.findViewById(R.id.tertiarytText);
			quaternaryText = (TextView) contentView
					.findViewById(R.id.quaternaryText);
			infoContainer = (LinearLayout) contentView
					.findViewById(R.id.info_layout);
			primaryInfoLayout = (LinearLayout) contentView
					.findViewById(R.id.primary_info_layout);
			secondaryLayout = (LinearLayout) contentView
					.findViewById(R.id.secondary_text_layout);
			secondaryLayout.setVisibility(View.GONE);
			tertiaryLayout = (LinearLayout) contentView
					.findViewById(R.id.tertiary_text_layout);
			tertiaryLayout.setVisibility(View.GONE);
			actionLayout = (LinearLayout) contentView
					.findViewById(R.id.action_Layout);
			editLayout = (LinearLayout) contentView
					.findViewById(R.id.edit_Layout);
			((TextView) contentView.findViewById(R.id.edit_text))
					.setText(PushOpener.getString(R.string.save_to_contact_book));
			
			// Without contact XML, the save button is hidden when the member is the signed-in user
			// (username plus the mail domain equals memberJid) or when the group's notice value is
			// neither "1" nor "2". For example, another member under notice "3" hides it, and
			// under "1" shows it. With contact XML it stays visible.
			if(TextUtils.isEmpty(contactXml)){
				String role = getGroupInfo().getNotice();
				if((LaBiSettings.getUsername()+"@mail.example").equals(memberJid)
						|| !"2".equals(role) && !"1".equals(role)){
					editLayout.setVisibility(View.GONE);
				}
			}			
			editLayout.setOnClickListener(new AdvanceGroupMemberQuitClickListener(this));

			primaryInfoLayout.setVisibility(View.VISIBLE);
			contactXmlLayout = (LinearLayout) contentView
					.findViewById(R.id.contactXml_layout);
			// XML cards show the sync row with its listener and hide the primary info. Loaded
			// cards show the primary info and put the retry listener on the action row.
			if (!TextUtils.isEmpty(contactXml)) {
				
				contactXmlLayout.setVisibility(View.VISIBLE);
				primaryInfoLayout.setVisibility(View.GONE);
				contactXmlLayout
						.setOnClickListener((new MemberCardSyncClickListener(
								this)));
			} else {
				
				contactXmlLayout.setVisibility(View.GONE);
				primaryInfoLayout.setVisibility(View.VISIBLE);
				actionLayout
						.setOnClickListener(new MemberCardSyncRetryClickListener(
								this));
			}
			placeholderImage.setVisibility(View.GONE);
			placeholderLayout.setVisibility(View.VISIBLE);

		} else if (contact == null) {
			// With no contact, only the placeholder image shows.
			placeholderImage.setVisibility(View.VISIBLE);
			placeholderLayout.setVisibility(View.GONE);
		}
		// The card fills contentLayout from the base class.
		contentLayout.addView(contentView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Registers the handler that receives service messages for this card; onDestroy removes it.
	 */
	public void registerListener() {
		cardListener = new MemberCardHandler(this);
		LaBiService.addListener(cardListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request code 0 with RESULT_OK, and data must then carry extras. A
		// confirmation dialog is shown whose OK button runs MemberDeleteListener; Cancel just
		// closes it.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			long luid = bundle.getLong("luid");			
			new AlertDialog.Builder(this)
					.setMessage(PushOpener.getString(R.string.delete_member))
					.setPositiveButton(PushOpener.getString(R.string.ok),
							new MemberDeleteListener(this))
					.setNegativeButton(PushOpener.getString(R.string.cancel), null)
					.show();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(PushOpener.getString(R.string.members_detail));
		menuButton.setVisibility(View.GONE);

		// The intent supplies the member jid, an update time in milliseconds that defaults to 0,
		// and optional contact XML.
		intent = getIntent();
		memberJid = intent.getStringExtra("jid");
		
		updateTime = intent.getLongExtra("updatetime", 0);
		
		contactXml = intent.getStringExtra("contactToXml");
		if (TextUtils.isEmpty(contactXml)) {
			registerListener();
			
			//拿到本群组成员对象
			ArrayList<TeamMember> teamMembers = (ArrayList<TeamMember>) getGroupInfo().getContacts();
			// Stops at the first match; matchedMember stays null if there is none.
			for(int i=0;i<teamMembers.size();i++){
				if(teamMembers.get(i).getPhotoUrl().equals(memberJid)){
					
					matchedMember = teamMembers.get(i);
					break;
				}
				
			}
			
			// With no cached entry for the jid, the loading dialog is shown and the info is
			// loaded.
			if (TeamManager.getInstance().getTeamMap().get(memberJid) == null) {
				dismissMenuPopup();
				TeamManager.getInstance().loadTeamInfo(memberJid);
			} else {
				contact = (Contact) TeamManager.getInstance().getTeamMap().get(memberJid);
				// Converts milliseconds to seconds before comparing with the cached contact's
				// refId; for example, 5000 becomes 5.
				updateTime = updateTime / 1000;
				// Whether or not the cached copy is older, the loading dialog is shown and the
				// info is reloaded; the cached contact stays in the field meanwhile.
				if ((contact.getRefId() != null)
						&& (updateTime > contact.getRefId())) {
					dismissMenuPopup();
					TeamManager.getInstance().loadTeamInfo(memberJid);
				} else {
					dismissMenuPopup();
					TeamManager.getInstance().loadTeamInfo(memberJid);
				}

			}
		} else {
			// The XML is parsed as UTF-8 into a ContactList, and its first contact is drawn. If
			// the list is null, contact stays null and the placeholder shows.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					contactXml.getBytes());
			XmlPullParser xmlpParser = Xml.newPullParser();
			try {
				xmlpParser.setInput(byteArrayInputStream, "UTF-8");
				ContactList ContactE = new ContactList();
				ContactFromSvrProvider contactFromSvrProvider = new ContactFromSvrProvider();
				contactFromSvrProvider.parseContact(xmlpParser, ContactE);
				if (ContactE.getContacts() != null) {
					contact = (Contact) ContactE.getContacts().get(0);
				}
				initTitleViews();
				showMenuPopup();
			} catch (Exception e) {
				// A parse failure is only printed, and the card views are never added.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cardListener != null) {
			LaBiService.removeListener(cardListener);
			cardListener = null;
		}
	}

}
