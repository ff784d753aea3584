package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushMessage;
import com.belvinia.labi.android.push.handler.PushStore;
import com.belvinia.stub.server.PushActions;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * Pushing to the user's own devices from the push screen: text goes up with sync.Push.add; a file
 * is uploaded first and its link pushed; empty text is refused on the screen. The push history the
 * server keeps comes back to the phone's push store through sync.Push.get.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSendTest {
	private CloudTestSupport cloud;
	private ActivityController<LaBiPushActivity> screen;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		cloud.startService();
		screen = Robolectric.buildActivity(LaBiPushActivity.class).setup();
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.destroy();
		}
		cloud.stop();
	}

	private List<PushActions.Push> pushes() {
		synchronized (cloud.server.store) {
			return new ArrayList<PushActions.Push>(cloud.user().pushes);
		}
	}

	@Test
	public void textPushGoesToTheServerAndComesBackInTheHistory() {
		LaBiPushActivity activity = screen.get();
		activity.addFileView.getEditText().setText("call mum");
		activity.addFileView.btn_push_text.performClick();
		CloudTestSupport.waitFor("sync.Push.add", () -> pushes().size() == 1, 10000);
		PushActions.Push sent = pushes().get(0);
		assertEquals(CloudTestSupport.USER + "@mail.example", sent.destJid);
		assertTrue(sent.data, sent.data.contains("/labi/push/text") && sent.data.contains("<content>call mum</content>"));
		CloudTestSupport.waitFor("the text box cleared", () -> activity.addFileView.getEditText().length() == 0, 10000);

		PushStore store = PushStore.getInstance(RuntimeEnvironment.getApplication());
		assertNull(store.getByNotifyMsg("call mum"));
		PushManager.getInstance().startScheduler(1);
		CloudTestSupport.waitFor("sync.Push.get", () -> store.getByNotifyMsg("call mum") != null, 10000);
		PushMessage back = store.getByNotifyMsg("call mum");
		assertEquals("/labi/push/text", back.getCategory());
		assertEquals(sent.createTime, back.getSendTime());
	}

	@Test
	public void emptyTextIsRefusedOnTheScreen() {
		LaBiPushActivity activity = screen.get();
		activity.addFileView.getEditText().setText("");
		activity.addFileView.btn_push_text.performClick();
		CloudTestSupport.idle(500);
		assertEquals(RuntimeEnvironment.getApplication().getString(com.belvinia.labi.android.R.string.push_no_content),
				ShadowToast.getTextOfLatestToast());
		assertTrue(pushes().isEmpty());
	}

	@Test
	public void filePushUploadsTheFileThenPushesItsLink() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
		byte[] content = "shopping list".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), content);
		LaBiPushActivity activity = screen.get();
		activity.onActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("finshPath", file.getPath()));
		activity.addFileView.btn_push_file.performClick();
		CloudTestSupport.waitFor("sync.Push.add", () -> pushes().size() == 1, 10000);
		CloudTestSupport.waitFor("the push counted", () -> LaBiSettings.getPushCount() == 1, 10000);
		String data = pushes().get(0).data;
		assertTrue(data, data.contains("<fileName>notes.txt</fileName>") && data.contains("<fileSize>13</fileSize>"));
		String url = data.replaceFirst("(?s).*<url>([^<]*)</url>.*", "$1");
		assertTrue(url, url.startsWith("http://img.pushhost.example/"));
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(content, in.readAllBytes());
		}
	}
}
