package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.MembershipInfo;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.team.TeamMember;
import com.belvinia.labi.android.ui.widget.AdvanceGroupItems;
import com.belvinia.stub.server.Store;
import com.belvinia.stub.server.TeamActions;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Groups through TeamManager and its tasks against the stand-in server: create on the create
 * screen (an empty name is refused there), list, dissolve; the group list's check before a new
 * group (a card first, then the plan's room); invite a person by phone number, who finds the
 * invitation in his group list, joins and then shows among the members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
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

	private List<TeamActions.Team> serverTeams() {
		synchronized (cloud.server.store) {
			return new ArrayList<TeamActions.Team>(cloud.server.store.teams.values());
		}
	}

	/** Creates the group on the create screen; returns the manager's copy once the server gave its id. */
	private TeamInfo createOnScreen(String name) {
		ActivityController<CreateNewGroupActivity> c = Robolectric.buildActivity(CreateNewGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateNewGroupActivity.class)).setup();
		cloud.keep(c);
		c.get().nameInput.setText(name);
		c.get().findViewById(R.id.CreateCircleTitleText).performClick();
		CloudTestSupport.waitFor("team.labiTeam.add", () -> !TeamManager.getInstance().getTeams().isEmpty(), 10000);
		return (TeamInfo) TeamManager.getInstance().getTeams().get(0);
	}

	/** The group list's "new group" button: the screen team.labiTeam.check's answer leads to (null: none). */
	private Intent newGroupFromList() {
		ActivityController<AdvanceGroupListActivity> c = Robolectric.buildActivity(AdvanceGroupListActivity.class).setup();
		cloud.keep(c);
		ShadowToast.reset();
		while (shadowOf(c.get()).getNextStartedActivity() != null) {
			// Screens asked for earlier (every open list answers a check) are not this one's.
		}
		c.get().findViewById(R.id.refresh_button).performClick();
		CloudTestSupport.waitFor("team.labiTeam.check",
				() -> shadowOf(c.get()).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null, 10000);
		return shadowOf(c.get()).getNextStartedActivity();
	}

	private List<TeamInfo> listFromServer() {
		TeamManager m = TeamManager.getInstance();
		ArrayList<?> before = m.getTeams();
		m.loadMembers();
		CloudTestSupport.waitFor("team.labiTeam.get", () -> m.getTeams() != before, 10000);
		return new ArrayList<TeamInfo>(m.getTeams());
	}

	@Test
	public void createListAndDissolve() {
		ActivityController<CreateNewGroupActivity> c = Robolectric.buildActivity(CreateNewGroupActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateNewGroupActivity.class)).setup();
		cloud.keep(c);
		c.get().nameInput.setText("");
		c.get().findViewById(R.id.CreateCircleTitleText).performClick();
		CloudTestSupport.idle(300);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.create_group_name_empty),
				ShadowToast.getTextOfLatestToast());
		assertTrue(serverTeams().isEmpty());

		TeamInfo created = createOnScreen("Family");
		assertEquals(1, serverTeams().size());
		assertEquals(serverTeams().get(0).guid, created.getTeamId());
		assertEquals(CloudTestSupport.USER, serverTeams().get(0).owner);

		TeamManager.getInstance().reset();
		List<TeamInfo> listed = listFromServer();
		assertEquals(1, listed.size());
		assertEquals("Family", listed.get(0).getName());
		assertEquals(created.getTeamId(), listed.get(0).getTeamId());

		TeamManager.getInstance().approveTeam(listed.get(0));
		CloudTestSupport.waitFor("team.labiTeam.remove", () -> serverTeams().isEmpty(), 10000);
		assertTrue(listFromServer().isEmpty());
	}

	@Test
	public void newGroupNeedsACardThenRoomInThePlan() {
		// No personal card yet: the card form is asked for first. Focusing its birthday shows the
		// date wheels and their buttons (hidden until then) on today; confirming sends that birthday.
		Intent form = newGroupFromList();
		assertEquals(CreateGroupInfoActivity.class.getName(), form.getComponent().getClassName());
		CreateGroupInfoActivity info = cloud.keep(Robolectric.buildActivity(CreateGroupInfoActivity.class, form).setup()).get();
		assertFalse(info.pickerLayout.isShown());
		info.summaryInput.setText("Alice");
		// Robolectric's activity reports the focused view only when told; Android finds it itself.
		shadowOf(info).setCurrentFocus(info.birthdayInput);
		info.birthdayInput.requestFocus();
		assertTrue(info.pickerLayout.isShown());
		info.findViewById(R.id.datepicker_confirm).performClick();
		info.findViewById(R.id.CreateGroupInfoRegisterButton).performClick();
		String today = String.valueOf(java.time.LocalDate.now().toEpochDay() * 86400);
		CloudTestSupport.waitFor("sync.card.set", () -> {
			synchronized (cloud.server.store) {
				return cloud.user().card != null && cloud.user().card.contains(today);
			}
		}, 10000);
		assertEquals(CreateNewGroupActivity.class.getName(), newGroupFromList().getComponent().getClassName());

		// The free plan allows three groups.
		for (String name : new String[] { "Family", "Work", "Climbing" }) {
			createOnScreen(name);
		}
		CloudTestSupport.waitFor("three groups", () -> serverTeams().size() == 3, 10000);
		assertNull(newGroupFromList());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.info_max_group_tips),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupCardIsSavedWithTheRoleTheToggleChose() {
		MembershipInfo check = new MembershipInfo(); // activated, no card yet
		check.card = "0";
		check.activated = "1";
		ActivityController<CreateGroupInfoActivity> c = Robolectric.buildActivity(CreateGroupInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateGroupInfoActivity.class)
						.putExtra("GroupCheckRes", check)).setup();
		cloud.keep(c);
		c.get().summaryInput.setText("Alice");
		c.get().birthdayInput.setText("1990-01-02");
		c.get().dateButton.performClick();
		c.get().findViewById(R.id.CreateGroupInfoRegisterButton).performClick();
		CloudTestSupport.waitFor("sync.card.set", () -> {
			synchronized (cloud.server.store) {
				return cloud.user().card.contains("<role>1</role>");
			}
		}, 10000);
	}

	@Test
	public void personWithoutANumberActivatesOnTheCardFormAndTheCardIsSavedWithoutABirthday() {
		synchronized (cloud.server.store) {
			cloud.user().phones.clear();
		}
		// The form asks for the number and its texted code; the birthday is left empty.
		CreateGroupInfoActivity info = cloud.open(CreateGroupInfoActivity.class, newGroupFromList());
		info.summaryInput.setText("Alice");
		info.nameInput.setText("13800138000");
		info.sendCodeButton.performClick();
		CloudTestSupport.waitFor("labiadmin.MsgCode.get", () -> !info.sendCodeButton.isEnabled(), 10000);
		synchronized (cloud.server.store) {
			String sms = cloud.server.store.sentSms.get(0)[1];
			info.phoneInput.setText(sms.substring(sms.length() - 4));
		}
		info.findViewById(R.id.CreateGroupInfoRegisterButton).performClick();
		CloudTestSupport.waitFor("sync.card.set", () -> {
			synchronized (cloud.server.store) {
				return cloud.user().card.contains("Alice");
			}
		}, 10000);
		synchronized (cloud.server.store) {
			assertFalse(cloud.user().card, cloud.user().card.contains("<birth>"));
		}
	}

	/**
	 * Alice's new group and her invitation to Bob by his number; then Bob's phone (his card as
	 * given, "" for none yet) is the one in use. Returns Alice's copy of the group.
	 */
	private TeamInfo inviteBob(String groupName, String card) {
		Store.User bob = cloud.addUser("bob", "13900139000");
		TeamInfo team = createOnScreen(groupName);
		cloud.invite(team.getTeamId(), "13900139000");
		synchronized (cloud.server.store) {
			assertEquals("bob", cloud.server.store.invites.get(0).to);
			bob.card = card;
		}
		CloudTestSupport.useAccount("bob", "bobpass1");
		TeamManager.getInstance().reset();
		return team;
	}

	private TeamActions.Invite invite() {
		synchronized (cloud.server.store) {
			return cloud.server.store.invites.get(0);
		}
	}

	/** Bob's group list shows the invitation; tapping it asks the server, and this is the join screen it opens. */
	private Intent joinScreenFromList() {
		AdvanceGroupListActivity list = cloud.open(AdvanceGroupListActivity.class, null);
		CloudTestSupport.waitFor("team.labiTeam.get", () -> list.adapter != null && list.adapter.getCount() == 1, 10000);
		while (shadowOf(list).getNextStartedActivity() != null) {
			// Screens asked for before this one.
		}
		((AdvanceGroupItems) list.adapter.getView(0, null, list.listView)).mBarView.performClick();
		CloudTestSupport.waitFor("team.labiTeam.check", () -> shadowOf(list).peekNextStartedActivity() != null, 10000);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void invitedPersonAcceptsAndIsAMember() {
		TeamInfo team = inviteBob("Climbing", "<name><fn>Bob</fn></name>");
		TeamActions.Invite invite = invite();

		// Bob finds the invitation in his group list and joins.
		cloud.open(JoinGroupActivity.class, joinScreenFromList()).findViewById(R.id.join_group_join).performClick();
		CloudTestSupport.waitFor("apply.labiTeam.set", () -> "1".equals(invite.state), 10000);

		// Alice sees him among the members.
		CloudTestSupport.useAccount(CloudTestSupport.USER, CloudTestSupport.PASSWORD);
		TeamManager.getInstance().fetchMembers(team);
		CloudTestSupport.waitFor("member.labiTeam.get", () -> team.getContacts().size() == 2, 10000);
		List<String> jids = new ArrayList<String>();
		for (Object o : team.getContacts()) {
			jids.add(((TeamMember) o).getPhotoUrl());
		}
		assertTrue(jids.toString(), jids.contains("bob@push.example"));
		assertNotNull(team.getTeamId());
	}

	@Test
	public void invitedPersonLeavesAJoinScreenThenJoinsOnAnotherAndSeesOneSuccessToast() {
		inviteBob("Climbing", "<name><fn>Bob</fn></name>");
		Intent toJoin = joinScreenFromList();
		// He leaves the first join screen by its back arrow, and Android destroys it.
		ActivityController<JoinGroupActivity> left = Robolectric.buildActivity(JoinGroupActivity.class, toJoin).setup();
		left.get().findViewById(R.id.title_back_layout).performClick();
		assertTrue(left.get().isFinishing());
		left.pause().stop().destroy();
		JoinGroupActivity join = cloud.open(JoinGroupActivity.class, toJoin);
		ShadowToast.reset();
		join.findViewById(R.id.join_group_join).performClick();
		CloudTestSupport.waitFor("apply.labiTeam.set", () -> !join.contentLayout.isShown(), 10000);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.APPLY_SUCCESS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invitedPersonWithoutACardJoinsFromTheInvitationInTheNoticeList() {
		TeamInfo team = inviteBob("Hiking Club", "");
		// Bob's main screen loads his groups; its notice icon opens the notice list, which he pulls.
		TeamManager.getInstance().loadMembers();
		CloudTestSupport.waitFor("team.labiTeam.get", () -> TeamManager.getInstance().getTeams().size() == 1, 10000);
		NoticeActivity notices = cloud.open(NoticeActivity.class, null);
		new NoticeRefreshListener(notices).onRefresh();
		String row = "alice邀请你加入Hiking Club";
		CloudTestSupport.waitFor("notice.labiTeam.get", () -> CloudTestSupport.hasText(notices.listView, row), 10000);
		CloudTestSupport.clickText(notices.listView, row);
		CloudTestSupport.waitFor("team.labiTeam.check", () -> shadowOf(notices).peekNextStartedActivity() != null, 10000);
		// No card yet: the card form first, which opens the join screen once the card is saved.
		CreateGroupInfoActivity info = cloud.open(CreateGroupInfoActivity.class, shadowOf(notices).getNextStartedActivity());
		info.summaryInput.setText("Bob");
		info.birthdayInput.setText("1990-01-02");
		info.findViewById(R.id.CreateGroupInfoRegisterButton).performClick();
		CloudTestSupport.waitFor("sync.card.set", () -> shadowOf(info).peekNextStartedActivity() != null, 10000);
		JoinGroupActivity join = cloud.open(JoinGroupActivity.class, shadowOf(info).getNextStartedActivity());
		assertTrue(CloudTestSupport.hasText(join.getWindow().getDecorView(), "Hiking Club"));
		join.findViewById(R.id.join_group_join).performClick();
		CloudTestSupport.waitFor("apply.labiTeam.set", () -> {
			synchronized (cloud.server.store) {
				return cloud.server.store.teams.get(team.getTeamId()).members.containsKey("bob");
			}
		}, 10000);
	}
}
