package com.belvinia.labi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinia.labi.android.CloudTestSupport;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.sync.photo.PhotoGridAdapter;
import com.belvinia.labi.android.ui.widget.PhotoListClassItem;
import com.belvinia.stub.server.PhotoActions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The cloud photo gallery against the stand-in server, after a back-up: LaBiPhotoSyncActivity lists
 * the photos by the month they were taken (sync.Photo.get) with the per-month counts
 * (sync.Photo.get_count_per_month), and the month picker opens one month's page
 * (PhotoSearchListActivity, sync.Photo.get_per_month); a photo opened in PhotoViewActivity is deleted from its menu
 * (sync.Photo.del), and the next two-way sync carries the delete to the phone; one deleted from a
 * month's page leaves the gallery too. The photo error screen's "contact us" opens feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {
	private CloudTestSupport cloud;
	private File camera;

	@Before
	public void setUp() throws Exception {
		cloud = CloudTestSupport.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		LaBiSettings.setPicStatus("1");
		LaBiSettings.setSelectPicFolder(camera.getParent() + ";");
		LaBiPhotoSyncActivity.itemMap = null;
		PhotoSearchListActivity.pagerAdapter = null;
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void galleryByMonthAndDelete() throws Exception {
		cloud.startService();
		// New pictures on Wi-Fi: the media observer backs them up.
		CloudTestSupport.addPhoto(new File(camera, "beach.jpg"), new byte[] { 1, 2, 3 }, 1710064800000L);
		File boat = CloudTestSupport.addPhoto(new File(camera, "boat.jpg"), new byte[] { 4, 5, 6 }, 1710237600000L);
		CloudTestSupport.addPhoto(new File(camera, "cake.jpg"), new byte[] { 7, 8, 9 }, 1714644000000L);
		CloudTestSupport.waitFor("photo back-up", () -> cloudPhotos().size() == 3, 30000);
		CloudTestSupport.awaitSync(268435456);

		// The gallery: one row per month, newest first, each with its photos; and the month counts.
		LaBiPhotoSyncActivity gallery = cloud.open(LaBiPhotoSyncActivity.class, new Intent());
		ListView months = (ListView) gallery.findViewById(R.id.main_list);
		CloudTestSupport.waitFor("gallery", () -> monthRows(months).equals("[2024-05 1, 2024-03 2]"), 10000);
		CloudTestSupport.waitFor("month counts", () -> LaBiPhotoSyncActivity.itemMap != null, 10000);
		assertEquals("{2024-03=2, 2024-05=1}", new TreeMap<Object, Object>(LaBiPhotoSyncActivity.itemMap).toString());
		// No photo failed: the error tip is hidden.
		assertFalse(gallery.findViewById(R.id.tv_photo_sync_tip).isShown());

		// The month picker (year, then month) opens that month's page of photos (sync.Photo.get_per_month).
		gallery.findViewById(R.id.right_icon).performClick();
		pick("2024");
		pick("03");
		cloud.open(PhotoSearchListActivity.class, shadowOf(gallery).getNextStartedActivity());
		CloudTestSupport.waitFor("March page", () -> PhotoSearchListActivity.pagerAdapter.gridViews.get("2024-03") != null, 10000);
		assertEquals(2, ((PhotoGridAdapter) PhotoSearchListActivity.pagerAdapter.gridViews.get("2024-03")).getCount());

		// The newest March photo opens in the viewer; its menu deletes it.
		months.setSelection(1);
		CloudTestSupport.waitFor("March row", () -> shownRow(months, "2024-03") != null
				&& shownRow(months, "2024-03").getPhotolist().getChildCount() == 2, 10000);
		// The image host served each photo's thumbnail, at the size the grid asked for.
		CloudTestSupport.waitFor("thumbnails", () -> thumbnailsServed() == 3, 10000);
		shownRow(months, "2024-03").getPhotolist().getChildAt(0).performClick();
		PhotoViewActivity viewer = cloud.open(PhotoViewActivity.class, shadowOf(gallery).getNextStartedActivity());
		viewer.findViewById(R.id.right2).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.deleteButton).performClick();
		CloudTestSupport.waitFor("delete", viewer::isFinishing, 10000);
		assertEquals("[beach.jpg, cake.jpg]", cloudPhotos().toString());
		CloudTestSupport.waitFor("gallery after delete", () -> monthRows(months).equals("[2024-05 1, 2024-03 1]"), 10000);

		// The next two-way sync (the sync button) removes it from the phone too.
		gallery.findViewById(R.id.title_confirm_button).performClick();
		CloudTestSupport.waitFor("phone delete", () -> !boat.exists(), 20000);
		assertEquals("[beach.jpg, cake.jpg]",
				CloudTestSupport.phoneRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_display_name").toString());
		assertTrue(new File(camera, "beach.jpg").exists());
	}

	@Test
	public void deleteFromTheMonthPage() throws Exception {
		cloud.startService();
		CloudTestSupport.addPhoto(new File(camera, "beach.jpg"), new byte[] { 1, 2, 3 }, 1710064800000L);
		CloudTestSupport.addPhoto(new File(camera, "boat.jpg"), new byte[] { 4, 5, 6 }, 1710237600000L);
		CloudTestSupport.waitFor("photo back-up", () -> cloudPhotos().size() == 2, 30000);
		LaBiPhotoSyncActivity gallery = cloud.open(LaBiPhotoSyncActivity.class, new Intent());
		ListView months = (ListView) gallery.findViewById(R.id.main_list);
		CloudTestSupport.waitFor("gallery", () -> monthRows(months).equals("[2024-03 2]"), 10000);
		CloudTestSupport.waitFor("month counts", () -> LaBiPhotoSyncActivity.itemMap != null, 10000);
		gallery.findViewById(R.id.right_icon).performClick();
		pick("2024");
		pick("03");
		PhotoSearchListActivity page = cloud.open(PhotoSearchListActivity.class, shadowOf(gallery).getNextStartedActivity());
		CloudTestSupport.waitFor("March page", () -> PhotoSearchListActivity.pagerAdapter.gridViews.get("2024-03") != null, 10000);

		// A photo of the month page, deleted from the viewer's menu, leaves the gallery too.
		((PhotoGridAdapter) PhotoSearchListActivity.pagerAdapter.gridViews.get("2024-03")).getView(0, null, null).performClick();
		PhotoViewActivity viewer = cloud.open(PhotoViewActivity.class, shadowOf(page).getNextStartedActivity());
		viewer.findViewById(R.id.right2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteButton).performClick();
		CloudTestSupport.waitFor("delete", viewer::isFinishing, 10000);
		assertEquals(1, cloudPhotos().size());
		CloudTestSupport.waitFor("gallery after delete", () -> monthRows(months).equals("[2024-03 1]"), 10000);
	}

	@Test
	public void errorScreenContactUsOpensFeedbackWithTheError() {
		LaBiPhotoErrorActivity error = cloud.open(LaBiPhotoErrorActivity.class, new Intent().putExtra("notifyMsg", "disk full"));
		error.findViewById(R.id.headerRight).performClick();
		Intent next = shadowOf(error).getNextStartedActivity();
		assertEquals(LaBiFeedbackActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("disk full", next.getStringExtra("feedbackcontent"));
	}

	// ------------------------------------------------------------------ helpers

	/** Taps the entry with that text in the list of the dialog shown last. */
	private static void pick(String label) {
		ListView list = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
	}

	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = listIn(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** "month count" of each row of the gallery's list, top to bottom (as scrolling shows them). */
	private static String monthRows(ListView months) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < months.getAdapter().getCount(); i++) {
			PhotoListClassItem row = (PhotoListClassItem) months.getAdapter().getView(i, null, months);
			rows.add(((TextView) row.findViewById(R.id.pic_path)).getText() + " " + row.getPhotolist().getAdapter().getCount());
		}
		return rows.toString();
	}

	/** The row of that month the list shows now, or null. */
	private static PhotoListClassItem shownRow(ListView months, String month) {
		for (int i = 0; i < months.getChildCount(); i++) {
			PhotoListClassItem row = (PhotoListClassItem) months.getChildAt(i);
			if (month.equals(((TextView) row.findViewById(R.id.pic_path)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** How many of the kept photos the image host served at a thumbnail size ("=C" before the extension). */
	private int thumbnailsServed() {
		int served = 0;
		synchronized (cloud.server.store) {
			for (PhotoActions.Photo p : cloud.user().photos.byGuid.values()) {
				String thumb = p.url.substring(0, p.url.lastIndexOf('.')) + "=C";
				if ("1".equals(p.action) && cloud.server.store.fileRequests.stream().anyMatch(r -> r.startsWith(thumb))) {
					served++;
				}
			}
		}
		return served;
	}

	/** The names of the photos the server keeps, sorted. */
	private List<String> cloudPhotos() {
		List<String> out = new ArrayList<String>();
		synchronized (cloud.server.store) {
			for (PhotoActions.Photo p : cloud.user().photos.byGuid.values()) {
				if ("1".equals(p.action)) {
					out.add(p.name);
				}
			}
		}
		Collections.sort(out);
		return out;
	}
}
