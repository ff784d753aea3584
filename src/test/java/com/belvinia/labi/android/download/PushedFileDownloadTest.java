package com.belvinia.labi.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushStore;
import com.belvinia.labi.android.ui.LaBiPushActivity;
import com.belvinia.labi.android.ui.widget.PushListItemButton;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Files pushed from the user's other device: the push names the file's link, and the phone
 * downloads it into labi/document on the SD card. A download stopped part way (the SD card is
 * unmounted) is taken up again from the push list and fetches only the rest (Range).
 */
@RunWith(RobolectricTestRunner.class)
public class PushedFileDownloadTest {
	private CloudTestSupport cloud;
	private ActivityController<LaBiPushActivity> screen;

	@Before
	public void setUp() throws Exception {
		// A mounted SD card with room on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		cloud = CloudTestSupport.start();
		cloud.startService();
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.destroy();
		}
		cloud.server.releaseFiles();
		cloud.stop();
	}

	/** The file on the server, pushed from the user's PC; its link. */
	private String push(String name, byte[] content) {
		String link = "http://files.example" + cloud.server.storeFile(name, content);
		cloud.server.push(CloudTestSupport.USER, CloudTestSupport.USER + "@push.example/pc",
				"<item node=\"/labi/push/document\"><notify><name>From my PC</name></notify><link><url>" + link
						+ "</url><fileName>" + name + "</fileName><fileSize>" + content.length
						+ "</fileSize><operate>download</operate></link></item>");
		return link;
	}

	private static File onCard(String name) {
		return new File(Environment.getExternalStorageDirectory(), "labi/document/" + name);
	}

	private static byte[] bytes(int n, long seed) {
		byte[] b = new byte[n];
		new Random(seed).nextBytes(b);
		return b;
	}

	private static boolean holds(File f, byte[] content) {
		try {
			return f.length() == content.length && Arrays.equals(Files.readAllBytes(f.toPath()), content);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	private List<String> fileRequests() {
		synchronized (cloud.server.store) {
			return new ArrayList<String>(cloud.server.store.fileRequests);
		}
	}

	@Test
	public void pushedFilesDownloadWhole() {
		byte[] report = bytes(150000, 1);
		byte[] slides = bytes(40000, 2);
		push("report.pdf", report);
		push("slides.ppt", slides);
		CloudTestSupport.waitFor("both files", () -> holds(onCard("report.pdf"), report) && holds(onCard("slides.ppt"), slides),
				30000);
		for (String r : fileRequests()) {
			assertTrue(r, !r.contains("bytes="));
		}
	}

	@Test
	public void aDownloadStoppedPartWayResumesFromThePushList() throws Exception {
		byte[] backup = bytes(300000, 3);
		// A slow link: the server sends 100000 bytes and waits; meanwhile the SD card goes.
		cloud.server.holdFiles(100000);
		String link = push("backup.dat", backup);
		File file = onCard("backup.dat");
		CloudTestSupport.waitFor("the first part", () -> file.length() > 0, 30000);

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		CloudTestSupport.idle(100);
		cloud.server.releaseFiles();
		CloudTestSupport.waitFor("the pause", () -> DownloadManager.getInstance().getRunningCount() == 0, 30000);
		long part = file.length();
		assertTrue(part + " bytes", part > 0 && part <= 100000);
		long id = PushStore.getInstance(RuntimeEnvironment.getApplication()).getByUrl(link).getId();
		assertEquals("paused", 6, PushManager.getInstance().getMessageById(id).getChannelType());

		screen = Robolectric.buildActivity(LaBiPushActivity.class).setup();
		PushListItemButton item = find(screen.get().findViewById(R.id.push_list));
		// Tapping the paused item shows its button; the button takes the download up again.
		item.getChildAt(0).performClick();
		item.findViewById(R.id.item_right_btn).performClick();
		CloudTestSupport.waitFor("the whole file", () -> holds(file, backup), 30000);
		String path = link.substring("http://files.example".length());
		assertTrue(fileRequests().toString(), fileRequests().contains(path + " bytes=" + part + "-"));
	}

	@Test
	public void aCardMountedDuringADownloadDoesNotStopIt() {
		byte[] backup = bytes(300000, 4);
		cloud.server.holdFiles(100000);
		push("backup.dat", backup);
		File file = onCard("backup.dat");
		CloudTestSupport.waitFor("the first part", () -> file.length() > 0, 30000);

		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		CloudTestSupport.idle(100);
		cloud.server.releaseFiles();
		CloudTestSupport.waitFor("the whole file", () -> holds(file, backup), 30000);
	}

	private static PushListItemButton find(View v) {
		if (v instanceof PushListItemButton) {
			return (PushListItemButton) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			PushListItemButton found = find(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
