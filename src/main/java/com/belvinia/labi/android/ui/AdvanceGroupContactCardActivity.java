/*
 * Shows one contact's card inside the advance group screen. onCreate takes the contact from one of
 * three sources: XML passed in the launching intent, the TeamManager team map cache, or a sync
 * started with TeamManager.syncWithContext. Whenever a contact is available, initTitleViews
 * inflates a fresh group_card into contentLayout and looks up its views. bindContact then fills
 * those views and appends contact_row entries to infoContainer, so it must run after
 * initTitleViews with the same non-null contact. A CardActivityHandler stays registered with
 * LaBiService from onCreate until onDestroy.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.Address;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.contact.ContactField;
import com.belvinia.labi.android.sync.contact.ContactFromSvrProvider;
import com.belvinia.labi.android.sync.contact.ContactList;
import com.belvinia.labi.android.sync.contact.NickNameField;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.ContactFormatter;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.FormatUtils;
import com.belvinia.labi.android.utility.LogUtils;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class AdvanceGroupContactCardActivity extends AdvanceGroupBaseActivity{
	private TextView nameView;
	private TextView titleView;
	private TextView noteView;
	private TextView jobView;
	private TextView departmentView;
	ImageView photoView;
	TextView lastNoteView;
	LinearLayout infoContainer;
	/**
	 * Group guid read from the "advanceGroupGuid" extra and passed to syncWithContext along with
	 * contactGuid.
	 */
	String advanceGroupGuid3;
	String contactGuid;
	Contact contact;
	/**
	 * Read from the "updatetime" extra, defaulting to 0. onCreate divides it by 1000 before
	 * comparing it with the cached contact's refId.
	 */
	private Long updateTime;
	private String contactXml;
	/**
	 * Index into getGroupInfo().getRequests() of the ContactFilter that receives the edited
	 * contact. It is -1 when the extra is absent.
	 */
	int position;
	private LinearLayout mailLayout;
	private LinearLayout shareLayout;
	private LinearLayout callLayout;
	private LinearLayout groupEditLayout;
	String statusText;
	TextView phoneHeaderView;
	private Intent intent;
	private BaseMessageHandler serviceListener;
	private View contentView;
	private ImageView contentEmptyImage;
	private RelativeLayout contentLayout2;
	
	private ContactFormatter formatter = new ContactFormatter();
	
	/**
	 * Both listeners are built with this activity and the same phone number, so the row's call and
	 * SMS buttons act on that number.
	 */
	private void bindCallSmsButtons(View view, final String phone){
		ImageView callView = (ImageView)view.findViewById(R.id.button_callview);
		ImageView smsView = (ImageView)view.findViewById(R.id.button_smsview);
		callView.setOnClickListener(new GroupMemberClickListener(this, phone));
		smsView.setOnClickListener(new GroupMemberRemoveClickListener(this, phone));
	}
	private void bindEmailButton(View view, final String email){
		ImageView mailView = (ImageView)view.findViewById(R.id.button_mailview);
		mailView.setOnClickListener(new GroupMemberEditClickListener(this, email));
	}
	
	/**
	 * Inflates one contact_row with no parent, so it takes infoContainer's default layout params
	 * when added. The protocol picks the formatter for the type label and which action buttons
	 * show. For an unrecognised protocol the raw type is shown with an empty value, and the button
	 * layout keeps its layout default.
	 */
	private void addContactRow(String protocol, ContactField field){
		View tempView = LayoutInflater.from(this).inflate(
    			R.layout.contact_row, null);
    	TextView typeView = (TextView)tempView.findViewById(R.id.textview_type);
    	RelativeLayout buttonLayout = (RelativeLayout)tempView.findViewById(R.id.layout_button);
    	TextView valueView = (TextView)tempView.findViewById(R.id.textview_value);
    	String title = field.getType();
    	String value = "";
    	
    	// All callers pass literal protocols, so protocol is never null here.
    	if (protocol.equals("addr")){
    		tempView.setTag("addr");
    		title = formatter.formatAddress(title);
    		// Fields passed with "addr" must be Address instances for this cast to succeed.
    		value = ((Address)field).getFullAddress();
    		buttonLayout.setVisibility(View.GONE);
    	} else if (protocol.equals("em")){
    		// Email rows swap the call/SMS buttons for the mail button.
    		buttonLayout.setVisibility(View.GONE);
    		RelativeLayout mailLayout = (RelativeLayout) tempView.findViewById(R.id.layout_mailview);
    		mailLayout.setVisibility(View.VISIBLE);
    		title = formatter.formatEmail(title);
    		value = field.getValue();
    		bindEmailButton(tempView, value);
    	} else if (protocol.equals("im")){
    		title = formatter.formatIm(title);
    		value = field.getValue();
    		buttonLayout.setVisibility(View.GONE);
    	} else if (protocol.equals("ph")){
    		title = formatter.formatPhone(title);
    		value = field.getValue();
    		// Phone rows are the only rows that show the call/SMS buttons.
    		buttonLayout.setVisibility(View.VISIBLE);
    		bindCallSmsButtons(tempView, value);
    	} else if (protocol.equals("wp")){
    		title = formatter.formatWebsite(title);
    		value = field.getValue();
    		buttonLayout.setVisibility(View.GONE);
    	} else if (protocol.equals("nts")){
    		// The note label comes from a string resource, and the field's own type is ignored.
    		title = PushOpener.getString(R.string.note);//"备注";
    		value = field.getValue();
    		buttonLayout.setVisibility(View.GONE);
    	}
    	typeView.setText(title);
    	valueView.setText(value);
    	infoContainer.addView(tempView);
	}
	
	/**
	 * ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the number. The number
	 * is appended without encoding.
	 */
	final void sendSms(String phone) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SENDTO);

		Uri data = Uri.parse("smsto:" + phone);
		sendIntent.setData(data);

		startActivity(sendIntent);
	}
	
	/**
	 * ACTION_CALL dials immediately rather than showing the dialer, which on Android needs the
	 * CALL_PHONE permission.
	 */
	final void dialPhone(String phone) {
	    Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_CALL);
	    Uri data = Uri.parse("tel:" + phone);
	    intent.setData(data);

	    startActivity(intent);	
	}

	/**
	 * The view fields used here are only assigned by initTitleViews when contact was non-null.
	 * Rows are appended in this order: phones, notes, addresses, IM accounts, SNS accounts,
	 * birthday, then the remark from getEmails. loadingDialog is dismissed at the end even when
	 * contact is null.
	 */
	final void bindContact(){
		if(contact != null){
			// Stored photo bytes take priority. The avatar URL is fetched by LoadAvatarTask only
			// when there are no bytes.
			if(contact.getPhotoBytes() == null || contact.getPhotoBytes().length == 0){
				if (!TextUtils.isEmpty(contact.getAvatar())) {
					String url = contact.getAvatar();
					// Joins the path to the host with exactly one slash, so "/a.jpg" and "a.jpg"
					// both end as host + "/a.jpg".
					if (url.startsWith("/")) url = "http://img.avatarhost.example" + url;
					else url = "http://img.avatarhost.example/" + url;
					new LoadAvatarTask(AdvanceGroupContactCardActivity.this).execute(new String[] { url });
				}
			} else try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 decodes at half width and half height, a quarter of the
				// pixels. If decoding still runs out of memory, the error is logged and the photo
				// is left unchanged.
				options.inSampleSize = 2;
				Bitmap image = BitmapFactory.decodeByteArray(contact.getPhotoBytes(), 0, contact.getPhotoBytes().length, options);
				photoView.setImageBitmap(image);
			}catch(OutOfMemoryError e){
				LogUtils.logError("AdvanceGroupMemberCardActivity", "OOM");
			}
			if(contact.getName() != null)
				nameView.setText(contact.getName().getFullName());
			
			if(contact.getExtraFields() != null){
				// Only the first extra field's value is used, shown in parentheses, e.g. "Manager"
				// becomes "(Manager)". An empty value leaves the title text as inflated.
				String title = contact.getExtraFields().get(0).getValue();
				if(!TextUtils.isEmpty(title)){
					titleView.setText("("+title+")");
				}
			}else{
				titleView.setText("");
			}
			if(!TextUtils.isEmpty(contact.getJobTitle())){
				jobView.setText(contact.getJobTitle());
			}else{
				// The job view is hidden rather than cleared. Because initTitleViews inflates a
				// new card on every call, this hidden state does not carry over to a rebuilt card.
				jobView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(contact.getDepartment())){
				departmentView.setText(contact.getDepartment());
			}else{
				departmentView.setText("");
			}
			if(!TextUtils.isEmpty(contact.getCompany())){
				noteView.setText(contact.getCompany());
			}else{
				noteView.setText("");
			}
			//电话
			if(contact.getPhones() != null){
				for(int i = 0; i< contact.getPhones().size(); i++){
					ContactField field = (ContactField) contact.getPhones().get(i);
					addContactRow("ph", field);
				}
			}
			//邮箱
			if(contact.getNotes() != null){
				// Entries from getNotes are rendered with the "em" protocol, so each gets the mail
				// button.
				for(int i = 0; i< contact.getNotes().size(); i++){
					ContactField field = (ContactField) contact.getNotes().get(i);
					addContactRow("em", field);
				}
			}
			//地址
			if(contact.getAddresses() != null){
				for(int i = 0; i< contact.getAddresses().size(); i++){
					ContactField field = (ContactField) contact.getAddresses().get(i);
					addContactRow("addr", field);
				}
			}
			//IM帐号
			if(contact.getImAccounts() != null){
				for(int i = 0; i< contact.getImAccounts().size(); i++){
					ContactField field = (ContactField) contact.getImAccounts().get(i);
					addContactRow("im", field);
				}
			}
			//微博帐号
			if(contact.getSnsAccounts() != null){
				for(int i = 0; i< contact.getSnsAccounts().size(); i++){
					ContactField field = (ContactField) contact.getSnsAccounts().get(i);
					addContactRow("wp", field);
				}
			}
			//生日
			if(!TextUtils.isEmpty(contact.getBirthday())){
				// Built inline because the birthday is a plain string, not a ContactField. By now
				// it has already passed through the seconds-to-text conversion in onCreate or
				// onActivityResult.
				View tempView = LayoutInflater.from(this).inflate(
		    			R.layout.contact_row, null);
				TextView textTitle = (TextView)tempView.findViewById(R.id.textview_type);
				textTitle.setText(PushOpener.getString(R.string.date_birth));
				TextView textValue = (TextView)tempView.findViewById(R.id.textview_value);
				textValue.setText(contact.getBirthday());
		    	RelativeLayout buttonLayout = (RelativeLayout)tempView.findViewById(R.id.layout_button);
		    	buttonLayout.setVisibility(View.GONE);
				infoContainer.addView(tempView);
			}
			//友邀备注
			if(contact.getEmails()!=null&&contact.getEmails().size()>0){
				phoneHeaderView.setText(PushOpener.getString(R.string.notes));
				View tempView = LayoutInflater.from(this).inflate(
	    			R.layout.contact_row, null);
				TextView typeView = (TextView)tempView.findViewById(R.id.textview_type);
				typeView.setText(PushOpener.getString(R.string.note));
			
				// Keeps a reference to this row's value view after binding.
				lastNoteView = (TextView)tempView.findViewById(R.id.textview_value);
				lastNoteView.setText(contact.getEmails().get(0).getValue());
				RelativeLayout buttonLayout = (RelativeLayout)tempView.findViewById(R.id.layout_button);
				buttonLayout.setVisibility(View.GONE);
				infoContainer.addView(tempView);
			}else if(contact.getEmails()==null || contact.getEmails().size()<=0){
				phoneHeaderView.setText(PushOpener.getString(R.string.notes_empty));
			}
		}
		if(loadingDialog != null) loadingDialog.dismiss();
	} 
	
	/**
	 * Sends ACTION_SEND with MIME type "plain/text" and a one-element EXTRA_EMAIL array through a
	 * chooser, so the user picks the mail app.
	 */
	final void sendEmail(String email) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		sendIntent.setType("plain/text");
		String[] emails = { email };
		sendIntent.putExtra(Intent.EXTRA_EMAIL, emails);

		startActivity(Intent.createChooser(sendIntent, "请选择邮件发送软件"));
	}
	
	/**
	 * Set by showLoadingDialog and dismissed at the end of bindContact. It stays null if no dialog
	 * was ever shown.
	 */
	AlertDialog loadingDialog;
	final void showLoadingDialog(){
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		LinearLayout progressbarContainer = (LinearLayout) layoutInflater.inflate(R.layout.progressbar, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(progressbarContainer);
		// show() returns the dialog it displays, which is kept so bindContact can dismiss it.
		loadingDialog = alertDialogBuilder.show();
	}

	/**
	 * Inflates a new group_card on every call and replaces contentLayout's children with it.
	 * Calling it again after an edit therefore discards the rows added earlier. With a null
	 * contact, only the empty image is shown.
	 */
	public void initTitleViews() {
		contentView = LayoutInflater.from(this).inflate(R.layout.group_card, null);
		contentEmptyImage = (ImageView) contentView.findViewById(R.id.image_contentview);
		contentLayout2 = (RelativeLayout) contentView.findViewById(R.id.layout_contentview);
		if (contact != null) {
			photoView = (ImageView) contentView.findViewById(R.id.imagview_photo);
			nameView = (TextView) contentView.findViewById(R.id.textview_name);
			titleView = (TextView) contentView.findViewById(R.id.textview_title);
			noteView = (TextView)contentView.findViewById(R.id.textview_note);
			jobView = (TextView)contentView.findViewById(R.id.textview_job);
			departmentView = (TextView)contentView.findViewById(R.id.textview_department);
			infoContainer = (LinearLayout) contentView.findViewById(R.id.layout_contact_row);
			phoneHeaderView = (TextView) contentView.findViewById(R.id.textview_header_phone);
			groupEditLayout = (LinearLayout) contentView.findViewById(R.id.groupeditLayout);
			groupEditLayout.setOnClickListener(new CardEditClickListener(this));
			callLayout = (LinearLayout)contentView.findViewById(R.id.callLayout);
			callLayout.setOnClickListener(new CardCallLayoutClickListener(this));
			mailLayout = (LinearLayout)contentView.findViewById(R.id.mailLayout);
			mailLayout.setOnClickListener(new EditGroupContactClickListener(this));
			shareLayout = (LinearLayout)contentView.findViewById(R.id.shareLayout);
			// Roles "1" and "2" show shareLayout with a DeleteContactClickListener. Any other
			// value, including null, hides it, since the comparisons are written as
			// "2".equals(role).
			String role = getGroupInfo().getNotice();
			if("2".equals(role)||"1".equals(role)){
				shareLayout.setVisibility(View.VISIBLE);
				shareLayout.setOnClickListener(new DeleteContactClickListener(this));
			}else{
				shareLayout.setVisibility(View.GONE);
			}
			
			contentEmptyImage.setVisibility(View.GONE);
			contentLayout2.setVisibility(View.VISIBLE);
		}else {
			contentEmptyImage.setVisibility(View.VISIBLE);
			contentLayout2.setVisibility(View.GONE);
		}
		// Clearing first stops repeated calls from stacking several cards.
		contentLayout.removeAllViews(); 
		contentLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)); 
	}
	
	/**
	 * Only RESULT_OK is handled. Request 1 reloads the contact from the team map, converts its
	 * birthday, writes it back into the matching ContactFilter and rebuilds the card. Request 0
	 * asks for confirmation before CardDeleteConfirmListener runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case Activity.RESULT_OK:
			if(requestCode == 1){		//编辑好友
				// Expects the contact to be cached under contactGuid, which onCreate's XML path or
				// the sync puts there.
				contact = (Contact) TeamManager.getInstance().getTeamMap().get(contactGuid);
				
				if(!TextUtils.isEmpty(contact.getBirthday())){
					try{
						// The birthday is stored as seconds since the epoch, with the zone's raw
						// offset added when it was saved, so "86400" becomes 86400000 ms less that
						// offset. A value that does not parse as a long, such as one formatted
						// earlier, is left unchanged.
						String birthString = FormatUtils.formatBirthdaySeconds(Long.parseLong(contact.getBirthday()));
						contact.setBirthday(birthString);
					}catch(Exception e){
					}
				}
				
				// Skips the write-back when position is -1 or out of range, e.g. position 3 with 3
				// requests.
				if(position != -1&&position<getGroupInfo().getRequests().size()){
					((ContactFilter) getGroupInfo().getRequests().get(position)).setEntity(contact);
				}
				
				
				// The card must be rebuilt before binding, because bindContact only appends rows
				// to the current infoContainer.
				initTitleViews();
				bindContact();
			}else if(requestCode == 0){	//删除好友
				data.getExtras().getLong("luid");
				new AlertDialog.Builder(this)
				.setMessage(PushOpener.getString(R.string.confirm_delete_transfer_contacts))
				.setPositiveButton(PushOpener.getString(R.string.dialog_confirm), new CardDeleteConfirmListener(this))
				.setNegativeButton(PushOpener.getString(R.string.dialog_cancel), null)
				.show();
			}
			break;
		}
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitle(PushOpener.getString(R.string.contact_card));
		menuButton.setVisibility(View.GONE);
		intent = getIntent();
		// contactGuid is the key used for every team map lookup and put in this class.
		advanceGroupGuid3 = intent.getStringExtra("advanceGroupGuid");
		contactGuid = intent.getStringExtra("guid");
		updateTime = intent.getLongExtra("updatetime", 0L);
		contactXml = intent.getStringExtra("contactToXml");
		position = intent.getIntExtra("position", -1);
		// Registered before any sync is started in the rest of onCreate.
		registerService();
		
		// When XML is supplied, the contact is parsed locally, and no loading dialog or sync is
		// used.
		if(!TextUtils.isEmpty(contactXml)){
			ByteArrayInputStream inputstream = new ByteArrayInputStream(
					contactXml.getBytes());

			XmlPullParser xmlPullParser = Xml.newPullParser();
			try {
				xmlPullParser.setInput(inputstream, "UTF-8");

				ContactList contactList = new ContactList();

				ContactFromSvrProvider contactprovider = new ContactFromSvrProvider();
				contactprovider.parseContact(xmlPullParser, contactList);
				// Only the first parsed contact is used. It is cached under contactGuid so that
				// onActivityResult can find it later.
				if (contactList.getContacts() != null) {
					contact = (Contact) contactList.getContacts()
							.get(0);
					// Same birthday conversion as in onActivityResult; unparseable values are kept
					// as they are.
					if(!TextUtils.isEmpty(contact.getBirthday())){
						try{
							String birthString = FormatUtils.formatBirthdaySeconds(Long.parseLong(contact.getBirthday()));
							contact.setBirthday(birthString);
						}catch(Exception e){
						}
					}
					TeamManager.getInstance().getTeamMap().put(contactGuid, contact);
				}
				// Runs even when parsing yields no contacts. contact then stays null, the empty
				// image shows, and bindContact only tries to dismiss the (null) dialog.
				initTitleViews();
				bindContact();
			} catch (Exception e) {
				e.printStackTrace();
				contact = null;
				initTitleViews();
			}
		}else{	
			// The dialog shown here is closed only by bindContact, both on the cached path and
			// after a sync.
			showLoadingDialog();
			
			// A cache miss always starts a sync instead of binding.
			if(TeamManager.getInstance().getTeamMap().get(contactGuid)==null){
				TeamManager.getInstance().syncWithContext(advanceGroupGuid3, contactGuid, AdvanceGroupContactCardActivity.this);
			}else{
				contact = (Contact) TeamManager.getInstance().getTeamMap().get(contactGuid);
				
				// Scales the intent value for comparison with refId, e.g. 1500000000123 becomes
				// 1500000000. A missing extra gives 0, which is newer only than a negative refId.
				updateTime = updateTime / 1000L;
				// A newer incoming time triggers a resync; otherwise the cached contact is shown.
				// A null refId always shows the cache.
				if(contact.getRefId()!= null && updateTime > contact.getRefId())	//传入的更新时间比缓存的联系人新
					TeamManager.getInstance().syncWithContext(advanceGroupGuid3, contactGuid, AdvanceGroupContactCardActivity.this);
				else{
					initTitleViews();
					bindContact();
				}
			}
			
		}
	}
    
	public void registerService(){
    	serviceListener = new CardActivityHandler(this);
    	LaBiService.addListener(serviceListener);
    }
    
	/**
	 * Removing the listener stops LaBiService from keeping this finished activity. Nulling the
	 * field makes a second pass skip removal.
	 */
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(serviceListener != null){
    		LaBiService.removeListener(serviceListener);
    		serviceListener = null;
    	}
    }
}
