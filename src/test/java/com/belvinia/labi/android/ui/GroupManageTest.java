package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.team.ContactFilter;
import com.belvinia.labi.android.team.MemberRecord;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.team.TeamMember;
import com.belvinia.labi.android.ui.widget.AdvanceGroupContactItems;
import com.belvinia.labi.android.ui.widget.LabiEditText;
import com.belvinia.stub.server.ContactActions;
import com.belvinia.stub.server.TeamActions;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rest of the group jobs, each from its screen: contacts added from the phone, searched, edited, noted,
 * deleted to the recycle bin and restored or removed there; settings and the member's position;
 * the member list: removing a member, and on the pending list withdrawing an invitation and letting a
 * waiting member in; the activity feed; the invite link
 * (tiny key and short URL).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {
	private CloudTestSupport cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		TeamManager.getInstance().reset();
		cloud.startService();
	}

	@After
	public void tearDown() {
		TeamManager.getInstance().reset();
		cloud.stop();
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return cloud.open(screen, intent);
	}

	private <T extends Activity> T open(Class<T> screen, String teamId) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("advanceGroupGuid", teamId));
	}

	private void waitFor(String what, BooleanSupplier condition) {
		CloudTestSupport.waitFor(what, () -> {
			synchronized (cloud.server.store) {
				return condition.getAsBoolean();
			}
		}, 15000);
	}

	private TeamActions.Team serverTeam() {
		synchronized (cloud.server.store) {
			return cloud.server.store.teams.values().iterator().next();
		}
	}

	/** The user's groups from the server (the user's own have role "2"); the named one. */
	private TeamInfo listed(String name) {
		TeamManager m = TeamManager.getInstance();
		ArrayList<?> before = m.getTeams();
		m.loadMembers();
		CloudTestSupport.waitFor("team.labiTeam.get", () -> m.getTeams() != before, 15000);
		for (Object o : m.getTeams()) {
			if (name.equals(((TeamInfo) o).getName())) {
				return (TeamInfo) o;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Creates the group on the create screen, open to members' invitations or not. */
	private TeamInfo create(String name, boolean open) {
		CreateNewGroupActivity c = open(CreateNewGroupActivity.class, (String) null);
		c.nameInput.setText(name);
		c.publicToggle.setChecked(open);
		c.findViewById(R.id.CreateCircleTitleText).performClick();
		CloudTestSupport.waitFor("team.labiTeam.add", () -> !TeamManager.getInstance().getTeams().isEmpty(), 15000);
		return listed(name);
	}

	/** The person with that number, invited by the current user, says yes; the current user is then that person. */
	private void joins(TeamInfo team, String name, String phone) {
		String id = cloud.invite(team.getTeamId(), phone);
		CloudTestSupport.useAccount(name, name + "pass1");
		accept(id, team.getTeamId());
	}

	private void accept(String inviteId, String teamId) {
		TeamManager.getInstance().addTeamMember(inviteId, teamId, "1");
		waitFor("apply.labiTeam.set", () -> {
			for (TeamActions.Invite i : cloud.server.store.invites) {
				if (i.id.equals(inviteId)) {
					return i.state != null;
				}
			}
			return false;
		});
	}

	private static void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The row of a group contact list showing that name. */
	private static AdvanceGroupContactItems row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			AdvanceGroupContactItems item = (AdvanceGroupContactItems) list.getAdapter().getView(i, null, list);
			if (item.group_name.getText().toString().contains(name)) {
				return item;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	private ContactActions.Entry serverContact(TeamActions.Team t, String firstName) {
		for (ContactActions.Entry e : t.contacts.values()) {
			if (firstName.equals(e.field("fn"))) {
				return e;
			}
		}
		return null;
	}

	/** Opens the card of the listed contact from the group's contact list. */
	private AdvanceGroupContactCardActivity card(AdvanceGroupContactsActivity contacts, String name) {
		ListView list = (ListView) contacts.findViewById(R.id.list_view);
		row(list, name).mBarView.performClick();
		return open(AdvanceGroupContactCardActivity.class, shadowOf(contacts).getNextStartedActivity());
	}

	/** Deletes the contact from its card. */
	private void delete(AdvanceGroupContactCardActivity card, TeamActions.Team t, String name) {
		card.findViewById(R.id.shareLayout).performClick();
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("contacts.labiTeam.del", () -> serverContact(t, name).deleted);
		CloudTestSupport.waitFor("card closes", card::isFinishing, 15000);
	}

	@Test
	public void contactsAddedSearchedDeletedAndRestored() throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		CloudTestSupport.addContact(ops, "Ann", "Lee", "13911112222", null);
		CloudTestSupport.addContact(ops, "Bob", "Ray", "13933334444", null);
		RuntimeEnvironment.getApplication().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		TeamInfo team = create("Family", false);
		TeamActions.Team t = serverTeam();

		// Adding from the phone: nothing chosen is refused on the screen; then both are sent.
		GroupImportContactsActivity imp = open(GroupImportContactsActivity.class, team.getTeamId());
		CloudTestSupport.waitFor("phone contacts", () -> imp.selectedContacts.size() == 2, 15000);
		imp.actionText.performClick();
		assertEquals(imp.getString(R.string.import_empty), ShadowToast.getTextOfLatestToast());
		ListView phone = (ListView) imp.findViewById(R.id.list);
		row(phone, "Ann").mBarView.performClick();
		row(phone, "Bob").mBarView.performClick();
		imp.actionText.performClick();
		clickDialog(R.id.button1);
		waitFor("contacts.labiTeam.add", () -> t.contacts.size() == 2);
		assertNotNull(serverContact(t, "Ann"));
		assertTrue(serverContact(t, "Bob").body.contains("13933334444"));

		// The group's list comes from the server; a search finds one.
		AdvanceGroupContactsActivity contacts = open(AdvanceGroupContactsActivity.class, team.getTeamId());
		CloudTestSupport.waitFor("contacts.labiTeam.get", () -> team.getRequests().size() == 2, 15000);
		contacts.searchInput.setText("Bob");
		contacts.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		CloudTestSupport.waitFor("contacts.labiTeam.search", () -> team.getBlackList().size() == 1, 15000);
		assertEquals("Bob", ((ContactFilter) team.getBlackList().get(0)).getEntity().getName().getFirstName());
		contacts.searchInput.setText("");
		contacts.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		// On Bob's card: his number and job title edited, a note; then both are deleted from their cards
		// into the recycle bin.
		AdvanceGroupContactCardActivity bob = card(contacts, "Bob");
		bob.findViewById(R.id.mailLayout).performClick();
		SetPersonInfoActivity edit = open(SetPersonInfoActivity.class, shadowOf(bob).getNextStartedActivity());
		((LabiEditText) ((ViewGroup) edit.findViewById(R.id.genderRatioLayout)).getChildAt(0)).setText("13933335555");
		((LabiEditText) ((ViewGroup) edit.findViewById(R.id.signatureLayout)).getChildAt(0)).setText("Engineer");
		edit.findViewById(R.id.other).performClick();
		clickDialog(R.id.button1);
		waitFor("contacts.labiTeam.set", () -> "13933335555".equals(serverContact(t, "Bob").field("ph")));
		assertEquals("Engineer", serverContact(t, "Bob").field("jt"));
		CloudTestSupport.clickText(bob.getWindow().getDecorView(), bob.getString(R.string.notes_empty));
		((EditText) shadowOf(alert()).getView()).setText("Met at school");
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("note.labiTeam.add", () -> serverContact(t, "Bob").body.contains("<nts>Met at school</nts>"));
		CloudTestSupport.waitFor("note on the card", () -> CloudTestSupport.hasText(bob.getWindow().getDecorView(), "Met at school"), 15000);
		delete(bob, t, "Bob");
		delete(card(contacts, "Ann"), t, "Ann");

		// The recycle bin lists both; Bob is moved back, Ann removed for good.
		AdvanceGroupRecycleActivity recycle = open(AdvanceGroupRecycleActivity.class, team.getTeamId());
		CloudTestSupport.waitFor("recycle.labiTeam.get", () -> team.getSyncItems().size() == 2, 15000);
		ListView bin = (ListView) recycle.findViewById(R.id.list);
		row(bin, "Bob").mBarView.performClick();
		recycle.rightButton.performClick();
		clickDialog(R.id.button1);
		waitFor("recycle.labiTeam.restory", () -> !serverContact(t, "Bob").deleted);
		CloudTestSupport.waitFor("restored", () -> team.getSyncItems().size() == 1, 15000);
		row(bin, "Ann").mBarView.performClick();
		recycle.leftButton.performClick();
		clickDialog(R.id.button1);
		waitFor("recycle.labiTeam.remove", () -> serverContact(t, "Ann") == null);
		CloudTestSupport.waitFor("removed", () -> team.getSyncItems().isEmpty(), 15000);
		assertEquals(1, t.contacts.size());
		assertTrue(serverContact(t, "Bob").body.contains("<nts>Met at school</nts>"));
	}

	@Test
	public void settingsAndPositionSavedOnLeaving() {
		TeamInfo team = create("Family", true);
		TeamActions.Team t = serverTeam();

		// Leaving unchanged sends nothing.
		GroupSettingActivity unchanged = open(GroupSettingActivity.class, team.getTeamId());
		// The group's creation date, and the room its owner's plan gives it.
		assertEquals(new java.text.SimpleDateFormat("yyyy.M.d").format(new java.util.Date(t.createTime)),
				((TextView) unchanged.findViewById(R.id.createtime_info)).getText().toString());
		assertEquals(cloud.server.store.plans.get("0").get("team").get("maxMember") + " > ",
				((TextView) unchanged.findViewById(R.id.tv_create_category)).getText().toString());
		unchanged.onBackPressed();
		assertTrue(unchanged.isFinishing());
		assertEquals("Family", t.name);
		assertTrue(t.settings.isEmpty());

		GroupSettingActivity s = open(GroupSettingActivity.class, team.getTeamId());
		s.nameView.setText("Family and friends");
		s.findViewById(R.id.set_visibility).performClick();
		s.onBackPressed();
		clickDialog(R.id.button1);
		CloudTestSupport.waitFor("team.labiTeam.set, memberSetting.labiTeam.set", s::isFinishing, 15000);
		synchronized (cloud.server.store) {
			assertEquals("Family and friends", t.name);
			// The group stays open to members' invitations: only changed settings change.
			assertEquals("1", t.fields.get("autoMember"));
			assertEquals("1", t.settings.get(CloudTestSupport.USER).get("position"));
		}
		assertEquals("Family and friends", team.getName());
	}

	@Test
	public void ownerRemovesAMemberFromTheirCard() {
		cloud.addUser("bob", "13900139000");
		TeamInfo team = create("Climbing", false);
		TeamActions.Team t = serverTeam();
		joins(team, "bob", "13900139000");
		CloudTestSupport.useAccount(CloudTestSupport.USER, CloudTestSupport.PASSWORD);

		AdvanceGroupMemberActivity members = open(AdvanceGroupMemberActivity.class, team.getTeamId());
		CloudTestSupport.waitFor("member.labiTeam.get", () -> team.getContacts().size() == 2, 15000);
		ListView list = (ListView) members.findViewById(R.id.advance_group_member_list);
		CloudTestSupport.idle(100);
		// The owner is a joined member: no row waits for confirmation.
		assertFalse(CloudTestSupport.hasText(list, PushOpener.getString(R.string.advance_contact_name_waiting_confirmed)));
		CloudTestSupport.clickText(list, "bob");
		AdvanceGroupMemberCardActivity card = open(AdvanceGroupMemberCardActivity.class,
				shadowOf(members).getNextStartedActivity());
		CloudTestSupport.waitFor("sync.friendCard.get", () -> card.findViewById(R.id.edit_Layout) != null, 15000);
		card.findViewById(R.id.edit_Layout).performClick();
		clickDialog(R.id.button1);
		waitFor("member.labiTeam.remove", () -> !t.members.containsKey("bob"));
		CloudTestSupport.waitFor("removed from the list", () -> team.getContacts().size() == 1, 15000);
		assertEquals("[alice]", t.members.keySet().toString());
	}

	@Test
	public void ownerWithdrawsAnOpenInvitation() {
		cloud.addUser("dave", "13600136000");
		TeamInfo team = create("Climbing", false);
		cloud.invite(team.getTeamId(), "13600136000");

		ToBeConfirmedActivity pending = open(ToBeConfirmedActivity.class, team.getTeamId());
		CloudTestSupport.waitFor("member.labiTeam.get filter=1", () -> team.getAdmins().size() == 1, 15000);
		// Times come in microseconds: the list divides them to milliseconds.
		assertEquals(cloud.server.store.invites.get(0).time, ((TeamMember) team.getAdmins().get(0)).getJoinTime() / 1000);
		CloudTestSupport.idle(100);
		CloudTestSupport.clickText(pending.listView, "dave");
		clickDialog(R.id.button1);
		// The row sends Dave's number, and the server no longer holds his invitation.
		waitFor("invite.labiTeam.add", () -> cloud.server.store.invites.isEmpty());
	}

	@Test
	public void ownerAcceptsAWaitingMemberFromTheMemberList() {
		cloud.addUser("bob", "13900139000");
		cloud.addUser("carol", "13700137000");
		TeamInfo team = create("Climbing", false);
		TeamActions.Team t = serverTeam();
		joins(team, "bob", "13900139000");
		// Bob invites Carol; the group is not open, so her yes waits for the owner.
		joins(team, "carol", "13700137000");
		assertFalse(t.members.containsKey("carol"));
		CloudTestSupport.useAccount(CloudTestSupport.USER, CloudTestSupport.PASSWORD);

		AdvanceGroupMemberActivity members = open(AdvanceGroupMemberActivity.class, team.getTeamId());
		CloudTestSupport.waitFor("member.labiTeam.get", () -> team.getContacts().size() == 2, 15000);
		members.findViewById(R.id.member_count_layout).performClick();
		ToBeConfirmedActivity pending = open(ToBeConfirmedActivity.class, shadowOf(members).getNextStartedActivity());
		CloudTestSupport.waitFor("member.labiTeam.get filter=1", () -> team.getAdmins().size() == 1, 15000);
		CloudTestSupport.idle(100);
		CloudTestSupport.clickText(pending.listView, "carol " + pending.getString(R.string.has_been_remove));
		// The dialog asks whether to turn her away; its other button lets her in.
		clickDialog(R.id.button2);
		waitFor("invite.labiTeam.set", () -> t.members.containsKey("carol"));
		CloudTestSupport.waitFor("no longer pending", () -> team.getAdmins().isEmpty(), 15000);
	}

	@Test
	public void activityFeedShowsWhatWasDone() {
		cloud.addUser("bob", "13900139000");
		TeamInfo team = create("Climbing", false);
		TeamActions.Team t = serverTeam();
		joins(team, "bob", "13900139000");
		CloudTestSupport.useAccount(CloudTestSupport.USER, CloudTestSupport.PASSWORD);

		AdvanceGroupDynamicActivity feed = open(AdvanceGroupDynamicActivity.class, team.getTeamId());
		CloudTestSupport.waitFor("active.labiTeam.get", () -> team.getPendingInvites().size() == 2, 15000);
		MemberRecord joined = (MemberRecord) team.getPendingInvites().get(0);
		MemberRecord created = (MemberRecord) team.getPendingInvites().get(1);
		assertEquals("bob 1 0", joined.getName() + " " + joined.getType() + " " + joined.getAction());
		assertEquals("alice 0 0", created.getName() + " " + created.getType() + " " + created.getAction());
		assertEquals(t.active.get(0).time, created.getUpdateTime() / 1000);
		assertEquals(PushOpener.getString(R.string.update_join_group),
				feed.adapter.buildStatusText(joined, new android.widget.ImageView(feed)));

		// Nothing older than the first entry: the list stays as it is.
		feed.onFooterRefresh(null);
		CloudTestSupport.waitFor("older entries", () -> TeamManager.getInstance().state == 1, 15000);
		assertEquals(2, team.getPendingInvites().size());

		// Bob leaves; pulling down brings the newer entry to the top.
		CloudTestSupport.useAccount("bob", "bobpass1");
		TeamManager.getInstance().rejectTeam(team);
		waitFor("member.labiTeam.remove", () -> t.active.size() == 3);
		CloudTestSupport.useAccount(CloudTestSupport.USER, CloudTestSupport.PASSWORD);
		feed.onHeaderRefresh(null);
		CloudTestSupport.waitFor("newer entries", () -> team.getPendingInvites().size() == 3, 15000);
		MemberRecord left = (MemberRecord) team.getPendingInvites().get(0);
		assertEquals("bob 1 1", left.getName() + " " + left.getType() + " " + left.getAction());
	}

	@Test
	public void inviteLinkMadeFromTinyKeyAndShortUrl() {
		// A group the server does not know gets no link.
		ActivityController<InviteOverActivity> unknown = Robolectric.buildActivity(InviteOverActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InviteOverActivity.class)
						.putExtra("advanceGroupGuid", "nosuchgroup")).setup();
		unknown.get().findViewById(R.id.invite_over_invite_layout).performClick();
		CloudTestSupport.waitFor("tiny.labiTeam.add refused", () -> unknown.get().getString(R.string.invite_link_load_error)
				.equals(ShadowToast.getTextOfLatestToast()), 15000);
		assertTrue(cloud.server.store.shortUrls.isEmpty());
		unknown.destroy();

		TeamInfo team = create("Climbing", false);
		TeamActions.Team t = serverTeam();
		InviteOverActivity over = open(InviteOverActivity.class, team.getTeamId());
		over.findViewById(R.id.invite_over_invite_layout).performClick();
		CloudTestSupport.waitFor("tiny.labiTeam.add, labi.surl.add", () -> over.extraStrings != null
				&& !over.extraStrings.isEmpty(), 15000);
		Intent sms = shadowOf(over).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		String body = sms.getStringExtra("sms_body");
		String name = body.replaceAll("(?s).*http://short\\.example/([0-9a-f]+).*", "$1");
		synchronized (cloud.server.store) {
			assertNotNull(t.tinyKey);
			assertEquals("http://www.invites.example/groups/member/applyInvite?t=" + t.tinyKey,
					cloud.server.store.shortUrls.get(name));
		}
		assertTrue(body.contains("Climbing"));
		assertNull(shadowOf(over).getNextStartedActivity());
	}
}
