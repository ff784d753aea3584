package com.belvinia.labi.android.notice;

import static org.junit.Assert.assertEquals;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Group notices through NotificationCenter: an invitation leaves the invited user an unread
 * notice; the list carries the group; marking it read brings the unread count
 * back to 0.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamNoticeTest {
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

	private static int unread(NotificationCenter center) {
		center.unreadCount = -1;
		center.loadTeamCount();
		CloudTestSupport.waitFor("notice.labiTeam.count", () -> center.unreadCount >= 0, 10000);
		return center.unreadCount;
	}

	@Test
	public void invitationNoticeIsListedCountedAndMarkedRead() {
		cloud.addUser("bob", "13900139000");
		TeamInfo team = new TeamInfo();
		team.setName("Choir");
		TeamManager.getInstance().createTeam(team);
		CloudTestSupport.waitFor("team.labiTeam.add", () -> team.getTeamId() != null, 10000);
		cloud.invite(team.getTeamId(), "13900139000");

		CloudTestSupport.useAccount("bob", "bobpass1");
		NotificationCenter center = NotificationCenter.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(1, unread(center));
		center.notices = null;
		center.loadNotices("1", "30");
		CloudTestSupport.waitFor("notice.labiTeam.get", () -> center.notices != null, 10000);
		// Local notices (pendingNotices, kept by the singleton) are merged into the list too.
		List<Notice> invitations = new ArrayList<Notice>();
		for (Object o : center.notices) {
			if ("2".equals(((Notice) o).getType())) {
				invitations.add((Notice) o);
			}
		}
		assertEquals(1, invitations.size());
		Notice invitation = invitations.get(0);
		assertEquals(team.getTeamId(), invitation.getEventGuid());
		assertEquals(team.getTeamId(), invitation.getExtendId());

		center.setTeamNotice(String.valueOf(invitation.getId()));
		CloudTestSupport.waitFor("notice.labiTeam.set", () -> {
			synchronized (cloud.server.store) {
				return "1".equals(cloud.server.store.notices.get(0).isRead);
			}
		}, 10000);
		assertEquals(0, unread(center));
	}
}
