package com.belvinia.labi.android.sync.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ListView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.push.receiver.WiFiStateReceiver;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.sync.engine.SyncStatus;
import com.belvinia.labi.android.ui.LaBiPhotoSyncActivity;
import com.belvinia.labi.android.ui.SetPicPathActivity;
import com.belvinia.labi.android.ui.widget.PicPathListItemButton;
import com.belvinia.stub.server.PhotoActions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Photo back-up (service 268435456, PhotoSyncTask) against the stand-in server: the pictures of the
 * folders chosen on SetPicPathActivity go up in 1 MB pieces that the server joins, and with "photos
 * over Wi-Fi only" on, nothing goes up until Wi-Fi connects.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {
	private CloudTestSupport cloud;
	private File storage;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		LaBiSettings.setPicStatus("1");
		LaBiSettings.setSyncPhotoOnWifi(true);
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void chosenFolderGoesUpOnlyOnWifi() throws Exception {
		cloud.startService();
		// Bigger than one 1 MB piece, so it goes up in two.
		byte[] beach = random(1500000, 1);
		byte[] cake = random(3000, 2);
		CloudTestSupport.addPhoto(new File(storage, "DCIM/Camera/beach.jpg"), beach, 1710064800000L);
		CloudTestSupport.addPhoto(new File(storage, "DCIM/Camera/cake.jpg"), cake, 1714644000000L);
		CloudTestSupport.addPhoto(new File(storage, "Pictures/Shots/screen.png"), random(2000, 3), 1714650000000L);

		// The folder screen lists DCIM and Pictures; the user picks DCIM and leaves.
		ActivityController<SetPicPathActivity> folders = open(SetPicPathActivity.class);
		ListView list = folders.get().getListView();
		CloudTestSupport.waitFor("folder list", () -> list.getChildCount() == 2, 10000);
		for (int i = 0; i < list.getChildCount(); i++) {
			PicPathListItemButton row = (PicPathListItemButton) list.getChildAt(i).findViewById(R.id.pic_path_item_button);
			if (row.fileSize.getText().toString().endsWith("/DCIM")) {
				row.performClick();
			}
		}
		folders.pause().stop();

		// Away from Wi-Fi the sync button's back-up stops before the first piece.
		LaBiPhotoSyncActivity photos = open(LaBiPhotoSyncActivity.class).get();
		photos.findViewById(R.id.title_confirm_button).performClick();
		CloudTestSupport.waitFor("back-up held", () -> LaBiSettings.isHaveNotSyncPhoto(), 20000);
		CloudTestSupport.awaitSync(268435456);
		assertEquals("[]", cloudPhotos().toString());

		// Wi-Fi connects: the held back-up goes up, the chosen folder only.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		new WiFiStateReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
		CloudTestSupport.waitFor("photo back-up", () -> cloudPhotos().size() == 2, 30000);
		CloudTestSupport.awaitSync(268435456);

		assertEquals("[beach.jpg " + storage + "/DCIM/Camera/beach.jpg 1710064800000, cake.jpg " + storage
				+ "/DCIM/Camera/cake.jpg 1714644000000]", cloudPhotos().toString());
		assertArrayEquals(beach, fetch(cloudUrl("beach.jpg")));
		assertArrayEquals(cake, fetch(cloudUrl("cake.jpg")));
		assertEquals(SyncStatus.SYNC_SUCCESS, SyncScheduler.getInstance().getPhotoSyncer().getStatus().getAccount());
	}

	@Test
	public void chosenFolderThatIsGoneSendsNothing() throws Exception {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		LaBiSettings.setSelectPicFolder(storage + "/Holiday;");
		CloudTestSupport.addPhoto(new File(storage, "DCIM/Camera/beach.jpg"), random(3000, 1), 1710064800000L);
		CloudTestSupport.addPhoto(new File(storage, "DCIM/Camera/cake.jpg"), random(3000, 2), 1714644000000L);
		cloud.startService();
		CloudTestSupport.awaitSync(268435456);

		LaBiPhotoSyncActivity photos = open(LaBiPhotoSyncActivity.class).get();
		photos.findViewById(R.id.title_confirm_button).performClick();
		CloudTestSupport.waitFor("photo sync", () -> SyncScheduler.getInstance().findEventByType(268435456) != null, 5000);
		CloudTestSupport.awaitSync(268435456);

		// No crash and nothing sent; the main screen is asked to show its "choose a folder" notice.
		assertEquals(SyncStatus.SYNC_SUCCESS, SyncScheduler.getInstance().getPhotoSyncer().getStatus().getAccount());
		assertEquals("[]", cloudPhotos().toString());
		assertEquals("1", LaBiSettings.getIsShowSelectPath());
	}

	@Test
	public void pictureRightOnTheCardIsListedApartFromTheFolderBeforeIt() throws Exception {
		CloudTestSupport.addPhoto(new File(storage, "DCIM/Camera/beach.jpg"), random(3000, 1), 1710064800000L);
		CloudTestSupport.addPhoto(new File(storage, "cake.jpg"), random(3000, 2), 1714644000000L);

		// The folder screen lists DCIM with its one picture, and the card itself with the other.
		ActivityController<SetPicPathActivity> folders = open(SetPicPathActivity.class);
		ListView list = folders.get().getListView();
		CloudTestSupport.waitFor("folder list", () -> list.getChildCount() == 2, 10000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			PicPathListItemButton row = (PicPathListItemButton) list.getChildAt(i).findViewById(R.id.pic_path_item_button);
			rows.add(row.fileSize.getText() + " " + row.fileName.getText());
		}
		Collections.sort(rows);
		assertEquals("[" + storage + " 照片：1张, " + storage + "/DCIM 照片：1张]", rows.toString());
	}

	@Test
	public void chosenFolderStaysWhenTheFolderScreenIsLeftBeforeItsList() throws Exception {
		LaBiSettings.setSelectPicFolder(storage + "/DCIM;");
		CloudTestSupport.addPhoto(new File(storage, "DCIM/Camera/beach.jpg"), random(3000, 1), 1710064800000L);
		cloud.startService();

		// Other background work holds the folder scan back; the user opens the folder screen and leaves at once.
		CountDownLatch busy = new CountDownLatch(1);
		AsyncTask.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		ActivityController<SetPicPathActivity> folders = open(SetPicPathActivity.class);
		folders.pause().stop();
		busy.countDown();

		assertEquals(storage + "/DCIM;", LaBiSettings.getSelectPicFolder());
	}

	// ------------------------------------------------------------------ helpers

	private <T extends Activity> ActivityController<T> open(Class<T> type) {
		ActivityController<T> controller = Robolectric
				.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
		cloud.keep(controller);
		return controller;
	}

	private static byte[] random(int size, long seed) {
		byte[] b = new byte[size];
		new Random(seed).nextBytes(b);
		return b;
	}

	/** "name path datetaken" of each photo the server keeps, sorted. */
	private List<String> cloudPhotos() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			for (PhotoActions.Photo p : cloud.user().photos.byGuid.values()) {
				if ("1".equals(p.action)) {
					out.add(p.name + " " + p.path + " " + p.datetaken);
				}
			}
		}
		Collections.sort(out);
		return out;
	}

	private String cloudUrl(String name) {
		synchronized (cloud.server.store) {
			for (PhotoActions.Photo p : cloud.user().photos.byGuid.values()) {
				if (name.equals(p.name)) {
					return p.url;
				}
			}
		}
		return null;
	}

	/** The picture at that path, as the gallery's image host serves it. */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL("http://img.example" + url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
