package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.view.ViewGroup;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.contact.Contact;
import com.belvinia.labi.android.sync.engine.AddToSvrParser;
import com.belvinia.labi.android.sync.photo.DatePhotoGroupList;
import com.belvinia.labi.android.sync.photo.PhotoItem;
import com.belvinia.labi.android.sync.sms.SmsTemplateEntry;
import com.belvinia.labi.android.team.MembershipInfo;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.api.LabiApi;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Each screen of the navigation graph opens from its caller, with the
 * extras that caller puts, to resumed with its content view, against a saved account and the stand-in
 * server. Every failing screen is reported at once.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/** The group the group screens show: one created on the create screen, as the group list's callers have it. */
	private static String group;
	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		LaBiSettings.setSmsStatus("1");
		LaBiSettings.setCrcStatus("1");
		LaBiService.isOffline = false;
		// A message on the phone, which the service backs up: the message search finds it (a search
		// that finds nothing closes by design).
		ContentValues sms = new ContentValues();
		sms.put("address", "13900001111");
		sms.put("body", "Lunch at one?");
		sms.put("date", System.currentTimeMillis() - 60000L);
		sms.put("read", 1);
		cloud.startService();
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		ContentValues call = new ContentValues(); // and a call: the call log search finds it
		call.put(Calls.NUMBER, "13900001111");
		call.put(Calls.TYPE, Calls.INCOMING_TYPE);
		call.put(Calls.DURATION, 65);
		call.put(Calls.DATE, System.currentTimeMillis() - 60000L);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, call);
		CloudTestSupport.waitFor("SMS back-up", () -> LaBiSettings.getSmsTime() > 0, 20000);
		CloudTestSupport.waitFor("call log back-up", () -> LaBiSettings.getCallTime() > 0, 20000);
		CloudTestSupport.bindVCardService();
		TeamManager.getInstance().reset();
		ActivityController<CreateNewGroupActivity> create = Robolectric.buildActivity(CreateNewGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateNewGroupActivity.class)).setup();
		create.get().nameInput.setText("Family");
		create.get().findViewById(R.id.CreateCircleTitleText).performClick();
		CloudTestSupport.waitFor("team.labiTeam.add", () -> !TeamManager.getInstance().getTeams().isEmpty(), 10000);
		group = ((TeamInfo) TeamManager.getInstance().getTeams().get(0)).getTeamId();
		create.destroy();
	}

	@After
	public void tearDown() {
		TeamManager.getInstance().reset();
		cloud.stop();
	}

	private static final class Edge {
		final String caller;
		final Class<? extends Activity> screen;
		final Consumer<Intent> extras;

		Edge(String caller, Class<? extends Activity> screen, Consumer<Intent> extras) {
			this.caller = caller;
			this.screen = screen;
			this.extras = extras;
		}
	}

	private static Edge e(String caller, Class<? extends Activity> screen) {
		return new Edge(caller, screen, i -> { });
	}

	private static Edge e(String caller, Class<? extends Activity> screen, Consumer<Intent> extras) {
		return new Edge(caller, screen, extras);
	}

	private static Consumer<Intent> group() {
		return i -> i.putExtra("advanceGroupGuid", group);
	}

	private static final Edge[] GRAPH = {
		e("Welcome", FreshActivity.class),
		e("Welcome", SlidingActivity.class),
		e("Welcome", CheckPasswordActivity.class),
		e("Fresh", LaBiRegisterActivity.class),
		e("Fresh", LaBiLogonActivity.class),
		e("Register", LaBiSyncSettingActivity.class, i -> i.putExtra("togo", "main")),
		e("Setting", LaBiSyncSettingActivity.class, i -> i.putExtra("togo", "setting")),
		e("MainMenu", SetPersonInfoActivity.class),
		e("MainMenu", SettingActivity.class),
		e("MainMenu", InputPasswordActivity.class),
		e("MainMenu", DetailMembershipActivity.class),
		e("MainMenu", AboutActivity.class),
		e("MainMenu", LaBiFeedbackActivity.class),
		e("MainPage", LaBiContactSyncActivity.class),
		e("MainPage", LaBiMessageSyncActivity.class),
		e("MainPage", LaBiCalllogSyncActivity.class),
		e("MainPage", LaBiCalendarSyncActivity.class),
		e("MainPage", LaBiPhotoSyncActivity.class),
		e("MainPage", LaBiPushActivity.class),
		e("MainPage", AdvanceGroupListActivity.class),
		e("MainPage", AdvanceGroupContactsActivity.class, group()),
		e("MainPage", AdvanceGroupDynamicActivity.class, group()),
		e("MainPage", AdvanceGroupMemberActivity.class, group()),
		e("MainPage", NoticeActivity.class),
		e("MainPage", SetPicPathActivity.class),
		e("Setting", AccountManageActivity.class, i -> i.putExtra("cardName", "alice")),
		e("Setting", OtherSettingActivity.class),
		e("Setting", WebBrowseActivity.class),
		e("OtherSetting", SetControlPhoneActivity.class),
		e("OtherSetting", BindManagerActivity.class),
		e("AccountManage", BindEmailActivity.class),
		e("BindManager", BindActivity.class),
		e("Bind", ActivePhoneActivity.class, i -> i.putExtra("phoneNumber", "13800138000").putExtra("activeCode", "1234")),
		e("ActivePhone(link)", BindActivity.class, i -> i.putExtra("phoneNumber", "13800138000")),
		e("About", LaBiHelpActivity.class),
		e("About", LaBiPolicyHtmlActivity.class),
		e("About", LaBiServiceHtmlActivity.class),
		e("DetailMembership", BuyMembershipActivity.class),
		e("BuyMembership", PayWebBrowseActivity.class, i -> i.putExtra("weburl", "http://www.app.example/pay")),
		e("BuyMembership", MemberRuleWebBrowseActivity.class),
		e("ContactSync", ContactDuplicateActivity.class),
		e("ContactSync", ImportFromSDActivity.class),
		e("ContactSync", TimeMachineInfoActivity.class),
		e("TimeMachineInfo", TimeMachineActivity.class,
				i -> i.putExtra("title", "t").putExtra("count", 0).putExtra("groupCount", 0).putExtra("bakid", "1")),
		e("ContactSync", ContactRestoreActivity.class),
		e("MessageSync", MessageSearchActivity.class, i -> i.putExtra("search", "Lunch")),
		e("MessageSync", RestoreMessageActivity.class),
		e("CalllogSync", CallLogSearchActivity.class, i -> i.putExtra("search", "13900001111")),
		e("CalllogSync", CallLogThreadActivity.class,
				i -> i.putExtra("number", "13900001111").putExtra("positions", 0).putExtra("alias", "Ann").putExtra("from", "calllog")),
		e("CalllogSync", RestoreCalllogActivity.class),
		e("CalllogSync", CalllogSearchResultActivity.class),
		e("CalendarSync", CalendarRestoreActivity.class),
		e("CalendarSync", CalendarSearchActivity.class),
		e("CalendarSync", LaBiEditCalendarActivity.class),
		e("PhotoSync", LaBiPhotoErrorActivity.class, i -> i.putExtra("notifyMsg", "error")),
		e("Push", FileSelectActivity.class),
		e("Push", LaBiLogonActivity.class),
		e("AdvanceGroupList", CreateGroupInfoActivity.class, i -> {
			MembershipInfo check = new MembershipInfo(); // the group check's answer: no card, not activated
			check.card = "0";
			check.activated = "0";
			i.putExtra("GroupCheckRes", check);
		}),
		e("AdvanceGroupList", CreateNewGroupActivity.class),
		e("AdvanceGroupList", JoinGroupActivity.class, i -> i.putExtra("teamId", group).putExtra("position", 0)),
		e("GroupMenu", GroupSettingActivity.class, group()),
		e("AGContacts", AdvanceGroupRecycleActivity.class, group()),
		e("AGContacts", GroupImportContactsActivity.class, group()),
		e("AGMember", ToBeConfirmedActivity.class, group()),
		e("CreateNewGroup", InvitesMemberActivity.class, group()),
		e("InvitesMember", InviteOverActivity.class, i -> i.putExtra("advanceGroupGuid", group).putExtra("okNumberStrings", "13800138001")),
		e("Notification", LaBiPushTextActivity.class, i -> i.putExtra("notifyMsg", "hello").putExtra("createTime", 1L)),
		e("SelectContactsClickListener", SelectContactsActivity.class, group()),
		e("MainPage", ContactDynamicActivity.class),
		e("ContactSync", AdvanceGroupMemberCardActivity.class, i -> i.putExtra("contactToXml", new Contact().toXml())),
		e("AGContacts", AdvanceGroupContactCardActivity.class, i -> i.putExtra("contactToXml", new Contact().toXml())
				.putExtra("position", 0).putExtra("advanceGroupGuid", group).putExtra("guid", "1")),
		e("AGDynamic", AdvanceGroupMemberCardActivity.class, i -> i.putExtra("advanceGroupGuid", group)
				.putExtra("jid", CloudTestSupport.USER).putExtra("updatetime", 1L)),
		e("AGDynamic", AdvanceContactUpdateHistory.class, i -> i.putExtra("contact_updataName", "Bob")
				.putExtra("history_list", new ArrayList<Object>()).putExtra("advanceGroupGuid", group)
				.putExtra("guid", "1").putExtra("updatetime", 1L)),
		e("AGDynamic", AdvanceContactAURListActivity.class, i -> i.putExtra("contact_listsize", 1).putExtra("action", "add")
				.putExtra("history_list", new ArrayList<Object>()).putExtra("advanceGroupGuid", group)
				.putExtra("updatetime", 1L).putExtra("contact_listname0", "Bob").putExtra("guid0", "1")),
		e("ContactDuplicate", ContactDuplicateMergeActivity.class, i -> i.putExtra("current_position", 0)),
		e("PhotoSync", PhotoSearchListActivity.class, i -> {
			// a photo of that month in the cloud (a month the server finds empty leaves the list, and the last one the screen)
			LabiApi.sendPacket("<item><luid>1</luid><name>photo.jpg</name><url>/photo.jpg</url><datetaken>1700000000000</datetaken></item>",
					"sync.Photo.add", new AddToSvrParser());
			LaBiPhotoSyncActivity.itemMap = new Hashtable<String, Integer>(); // the photo classes its list shows
			LaBiPhotoSyncActivity.itemMap.put("2023-11", 1);
			i.putExtra("showKeys", "2023-11").putExtra("count", (Serializable) 1);
		}),
		e("PhotoSearchList", PhotoViewActivity.class, i -> {
			PhotoItem photo = new PhotoItem(); // the photo tapped in the list
			photo.setDateTaken("1700000000000");
			photo.setUrl("http://img.photohost.example/photo.jpg");
			String key = PhotoSearchListActivity.photoGroupList.groupKey(photo);
			PhotoSearchListActivity.photoGroupList.getGroups().put(key, new ArrayList<PhotoItem>(List.of(photo)));
			i.putExtra("position", 0).putExtra(DatePhotoGroupList.SHOW_TYPE, DatePhotoGroupList.SHOW_BY_DATA)
					.putExtra(DatePhotoGroupList.SHOW_KEY, key);
		}),
		e("PhotoView", ChoosePhotoDownloadActivity.class),
		e("LabiGoodMessage", LaBiGoodMessageShowActivity2.class, i -> {
			LabiGoodMessageActivity.categoryMap = new HashMap<String, List<SmsTemplateEntry>>(); // the categories it lists
			LabiGoodMessageActivity.categoryMap.put("Greetings", new ArrayList<SmsTemplateEntry>(List.of(new SmsTemplateEntry("1", "Hello"))));
			i.putExtra("CategoryId", "1").putExtra("CategoryTitle", "Greetings");
		}),
		e("SMSReceiver", OtherSettingActivity.class),
	};

	@Test
	public void everyScreenOpensFromItsCaller() {
		List<String> failures = new ArrayList<String>();
		for (Edge edge : GRAPH) {
			String name = edge.caller + " → " + edge.screen.getSimpleName();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), edge.screen);
			edge.extras.accept(intent);
			ActivityController<? extends Activity> c = null;
			try {
				c = Robolectric.buildActivity(edge.screen, intent).setup();
				CloudTestSupport.idle(300); // the screen's loads from the server come back
				ViewGroup content = c.get().findViewById(android.R.id.content);
				if (c.get().isFinishing()) {
					failures.add(name + ": finished instead of staying resumed");
				} else if (content == null || content.getChildCount() == 0) {
					failures.add(name + ": no content view");
				}
			} catch (Throwable t) {
				StringWriter trace = new StringWriter();
				t.printStackTrace(new PrintWriter(trace));
				failures.add(name + ": " + trace.toString().lines().limit(12)
						.reduce((a, b) -> a + "\n    " + b).orElse(""));
			} finally {
				try {
					if (c != null) {
						c.pause().stop().destroy();
					}
				} catch (Throwable ignored) {
					// a screen that failed to open may not close either; the failure is reported above
				}
			}
		}
		assertTrue(failures.size() + " of " + GRAPH.length + " screens failed:\n" + String.join("\n", failures),
				failures.isEmpty());
	}
}
