/*
 * Turns push messages into Android actions: opening them by category in an app activity, the
 * browser or a system chooser, applying downloaded files (registering a ringtone, setting the
 * wallpaper, starting an APK install), sharing them as text, and launching or uninstalling
 * packages. Category strings such as "/labi/push/ring" pick the branch in almost every method, and
 * resolvePushType derives such a category from a file extension through
 * MimeRouteMap.extensionRoutes. Every activity start goes through the LaBiApp application context,
 * so the intents carry FLAG_ACTIVITY_NEW_TASK, which Android needs when starting from a
 * non-activity context. Feedback to the user goes through sendToast, which posts a Message to
 * LaBiService, while showToast shows a Toast directly. All methods are static and keep no state
 * between calls.
 */
package com.belvinia.labi.android.push.handler;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.ui.LaBiPushTextActivity;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.PushEventNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class is used for opening push, handling push and its relational logics.
 */
public class PushOpener {

	/**
	 * Looks up a string resource by its numeric id; returns an empty string
	 * when the resource cannot be found.
	 * 
	 * @param id
	 */
	public static String getString(int id) {
		// The empty-string default means callers that concatenate resources get an empty piece
		// rather than null when the id is missing; the lookup failure is logged and not rethrown.
		String result = "";
		try {
			result = LaBiApp.getInstance().getResources().getString(id);
		} catch (Exception e) {
			LogUtils.logInfo("Tools.getString", " 无法找到 id为" + id + "的资源文件.");
		}
		return result;
	}

	/**
	 * Play the default notification sound.
	 * 
	 * @param context
	 */
	public static void playDefaultRingtone(Context context) {
		// mp is declared outside the try so the catch can release it when setDataSource or prepare
		// throws IOException.
		MediaPlayer mp = null;
		try {
			// getActualDefaultRingtoneUri reads the notification sound the user has currently
			// chosen in settings.
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_NOTIFICATION);
			mp = new MediaPlayer();
			// The completion listener frees the player once playback ends, because the caller
			// keeps no reference to it.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.setDataSource(context, uri);
			// prepare is synchronous, so this blocks the calling thread until the media source is
			// ready.
			mp.prepare();
			mp.start();
		} catch (IOException e) {
			e.printStackTrace();
			if (mp != null) {
				mp.release();
			}

		}

	}

	/**
	 * open a url by browser
	 * 
	 * @param url
	 */
	public static void openInBrowser(String url) {
		// The stock browser component is tried first; if it is not installed, startActivity throws
		// and the catch retries with a plain implicit VIEW intent that any browser can handle.
		ComponentName comp = new ComponentName("com.android.browser",
				"com.android.browser.BrowserActivity");
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		intent.setComponent(comp);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			LaBiApp.getInstance().startActivity(intent);
		} catch (Exception e) {
			// Exceptions from this second attempt are not caught here and reach the caller.
			intent = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			LaBiApp.getInstance().startActivity(intent);
		}
	}

	/**
	 * Builds the base name from the text after the last '/', so "/sdcard/labi/song.mp3" gives
	 * "song.mp3 " with a trailing space, then toasts a ring or theme message; picture and software
	 * categories show nothing.
	 */
	public static void showOpenHint(String filePath, String category,
			boolean opened) {
		// A path with no '/' makes lastIndexOf return -1, so the whole path is used as the name.
		String fileName = filePath.substring(filePath.lastIndexOf('/') + 1)
				+ " ";
		if ("/labi/push/ring".equals(category)) {
			sendToast(fileName + getString(R.string.ring_set_hint));
		} else if ("/labi/push/picture".equals(category)) {
		} else if ("/labi/push/software".equals(category)) {
		} else if ("/labi/push/theme".equals(category)) {
			// Only the theme branch uses opened, choosing between the applied and the failed
			// message.
			sendToast(fileName
					+ (opened ? getString(R.string.theme_applied)
							: getString(R.string.theme_apply_failed)));
		}
	}

	public static boolean isKeyguardLocked() {
		KeyguardManager kgm = (KeyguardManager) LaBiApp.getInstance().getSystemService(
				LaBiApp.getInstance().KEYGUARD_SERVICE);
		// inKeyguardRestrictedInputMode is true while the lock screen restricts input.
		return kgm.inKeyguardRestrictedInputMode();
	}

	/**
	 * Open push message by specified push message object.
	 * 
	 * @param pushMsgObj
	 * @return true only when a text or url message was opened.
	 */
	public static boolean openPushMessage(PushMessage pushMsgObj) {
		// Only the text and url branches set result; the file branches report problems through
		// toasts and return false even when they started an activity.
		boolean result = false;
		// An unknown or null category matches no branch, and the method returns false without any
		// action.
		if ("/labi/push/text".equals(pushMsgObj.getCategory())) {
			try {
				Intent intent = new Intent(LaBiApp.getInstance(),
						LaBiPushTextActivity.class);
				// The content and creation time travel to LaBiPushTextActivity as the extras
				// "notifyMsg" and "createTime".
				intent.putExtra("notifyMsg",
						pushMsgObj.getContent());
				intent.putExtra("createTime",
						pushMsgObj.getCreateTime());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LaBiApp.getInstance().startActivity(intent);
				result = true;
			} catch (Exception e) {
				sendToast(getString(R.string.no_app_to_open));
				e.printStackTrace();
			}
		} else if ("/labi/push/url".equals(pushMsgObj.getCategory())) {
			try {
				// This is the same explicit-browser-then-implicit fallback as openInBrowser, but
				// the second attempt is wrapped too, so a device with no browser ends with a toast
				// and false rather than an exception.
				ComponentName comp = new ComponentName("com.android.browser",
						"com.android.browser.BrowserActivity");
				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(pushMsgObj.getLink()));
				browserIntent.setComponent(comp);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LaBiApp.getInstance().startActivity(browserIntent);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Intent intent = new Intent("android.intent.action.VIEW",
							Uri.parse(pushMsgObj.getLink()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LaBiApp.getInstance().startActivity(intent);
					result = true;
				} catch (Exception e2) {
					sendToast(getString(R.string.no_app_to_open));
				}
			}
		} else if ("/labi/push/ring".equals(pushMsgObj.getCategory())) {
			// Each file category first checks that the downloaded file exists; if it does not, it
			// toasts a not-downloaded message, prefixed with the title when the title has
			// non-blank text.
			if (new File(pushMsgObj.getFilePath()).exists()) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setDataAndType(
							Uri.fromFile(new File(pushMsgObj.getFilePath())),
							"audio/*");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LaBiApp.getInstance().startActivity(intent);
				} catch (Exception e) {
					sendToast(getString(R.string.no_app_to_open));
					e.printStackTrace();
				}
			} else {
				if (pushMsgObj.getTitle() != null && !pushMsgObj.getTitle().trim().equals("")) {
					sendToast(getString(R.string.push_media_prefix)
							+ pushMsgObj.getTitle()
							+ getString(R.string.push_file_not_downloaded));
				} else {
					sendToast(getString(R.string.push_file_not_downloaded));
				}
			}

		} else if ("/labi/push/picture".equals(pushMsgObj.getCategory())) {
			if (new File(pushMsgObj.getFilePath()).exists()) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setDataAndType(
							Uri.fromFile(new File(pushMsgObj.getFilePath())),
							"image/*");
					// Wrapping the intent in createChooser makes the system show an app picker
					// each time instead of reusing a remembered default handler.
					Intent chooser = Intent.createChooser(intent,
							getString(R.string.open_image_with));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LaBiApp.getInstance().startActivity(chooser);
				} catch (Exception e) {
					sendToast(getString(R.string.no_app_to_open));
					e.printStackTrace();
				}
			} else {
				if (pushMsgObj.getTitle() != null && !pushMsgObj.getTitle().trim().equals("")) {
					sendToast(getString(R.string.push_file_prefix)
							+ pushMsgObj.getTitle()
							+ getString(R.string.push_file_not_downloaded));
				} else {
					sendToast(getString(R.string.push_file_not_downloaded));
				}
			}

		} else if ("/labi/push/software".equals(pushMsgObj.getCategory())) {
			// Software and theme both hand the file to the package installer through the APK MIME
			// type; the software branch toasts without a title prefix when the file is missing.
			if (new File(pushMsgObj.getFilePath()).exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile(new File(pushMsgObj.getFilePath())),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					LaBiApp.getInstance().startActivity(intent);
				} catch (Exception e) {
					sendToast(getString(R.string.cannot_install_file));
				}
			} else {
				sendToast(getString(R.string.push_file_not_downloaded));
			}
		} else if ("/labi/push/theme".equals(pushMsgObj.getCategory())) {
			if (new File(pushMsgObj.getFilePath()).exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.fromFile(new File(pushMsgObj.getFilePath())),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					LaBiApp.getInstance().startActivity(intent);
				} catch (Exception e) {
					sendToast(getString(R.string.cannot_install_file));
				}
			} else {
				if (pushMsgObj.getTitle() != null && !pushMsgObj.getTitle().trim().equals("")) {
					sendToast(getString(R.string.push_file_prefix)
							+ pushMsgObj.getTitle()
							+ getString(R.string.push_file_not_downloaded));
				} else {
					sendToast(getString(R.string.push_file_not_downloaded));
				}
			}

		} else if ("/labi/push/novel".equals(pushMsgObj.getCategory())) {
			if (new File(pushMsgObj.getFilePath()).exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);

				intent
						.setDataAndType(
								Uri.fromFile(new File(pushMsgObj.getFilePath())),
								"text/*");
				Intent chooser = Intent.createChooser(intent,
						getString(R.string.open_novel_with));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					LaBiApp.getInstance().startActivity(chooser);
				} catch (Exception e) {
					sendToast(getString(R.string.no_app_to_open));
					e.printStackTrace();
				}

			} else {
				if (pushMsgObj.getTitle() != null && !pushMsgObj.getTitle().trim().equals("")) {
					sendToast(getString(R.string.push_file_prefix)
							+ pushMsgObj.getTitle()
							+ getString(R.string.push_file_not_downloaded));
				} else {
					sendToast(getString(R.string.push_file_not_downloaded));
				}
			}
		} else if ("/labi/push/multimedia".equals(pushMsgObj.getCategory())) {
			if (new File(pushMsgObj.getFilePath()).exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);

				intent.setDataAndType(
						Uri.fromFile(new File(pushMsgObj.getFilePath())),
						"video/*");
				Intent chooser = Intent.createChooser(intent,
						getString(R.string.open_video_with));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					LaBiApp.getInstance().startActivity(chooser);
				} catch (Exception e) {
					sendToast(getString(R.string.no_app_to_open));
					e.printStackTrace();
				}

			} else {
				if (pushMsgObj.getTitle() != null && !pushMsgObj.getTitle().trim().equals("")) {
					sendToast(getString(R.string.push_media_prefix)
							+ pushMsgObj.getTitle()
							+ getString(R.string.push_file_not_downloaded));
				} else {
					sendToast(getString(R.string.push_file_not_downloaded));
				}
			}
		} else if ("/labi/push/document".equals(pushMsgObj.getCategory())) {
			if (new File(pushMsgObj.getFilePath()).exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);

				intent.setDataAndType(
						Uri.fromFile(new File(pushMsgObj.getFilePath())), "text/*");
				if (pushMsgObj.getFilePath().endsWith(".pdf")) {
					intent.setDataAndType(
							Uri.fromFile(new File(pushMsgObj.getFilePath())),
							"application/pdf");

				} else if (pushMsgObj.getFilePath().endsWith(".doc")) {
					intent.setDataAndType(Uri.parse("file://"
							+ pushMsgObj.getFilePath()),
							"application/msword");
				}
				Intent chooser = Intent.createChooser(intent,
						getString(R.string.open_image_with));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					LaBiApp.getInstance().startActivity(chooser);
				} catch (Exception e) {
					sendToast(getString(R.string.no_app_to_open));
					e.printStackTrace();
				}

			} else {
				if (pushMsgObj.getTitle() != null && !pushMsgObj.getTitle().trim().equals("")) {
					sendToast(getString(R.string.push_file_prefix)
							+ pushMsgObj.getTitle()
							+ getString(R.string.push_file_not_downloaded));
				} else {
					sendToast(getString(R.string.push_file_not_downloaded));
				}
			}
		}
		return result;
	}

	/**
	 * Apply the local file of a push (set ringtone, set wallpaper or install)
	 * and show a hint about the outcome.
	 * 
	 * @param filePath
	 * @param category
	 * @return
	 */
	public static boolean openLocalFile(String filePath, String category) {
		// Dispatches by category to addToMediaStore, setWallpaper or installApk, then shows the
		// outcome hint; any other category returns false after the hint call.
		boolean result = false;
		if (!isFileTypeValid(filePath, category)) {
		}
		if ("/labi/push/ring".equals(category)) {
			// A ring path needs a dot, and the text after the last dot is checked with
			// DeviceUtils.isMediaFileType kind 0, the same check isFileTypeValid uses for rings;
			// for "tone.mp3" the checked extension is "mp3".
			if (filePath.lastIndexOf(".") != -1
					&& DeviceUtils.isMediaFileType(
							filePath.substring(filePath.lastIndexOf(".") + 1),
							0)) {
				result = addToMediaStore(filePath);
			}
		} else if ("/labi/push/picture".equals(category)) {
			result = setWallpaper(filePath);
		} else if ("/labi/push/software".equals(category)
				|| "/labi/push/theme".equals(category)) {
			result = installApk(filePath);
		}
		showOpenHint(filePath, category, result);
		return result;
	}

	/**
	 * map the package names of all launcher activities to their activity
	 * class names.
	 * 
	 * @return
	 */
	private static HashMap queryLauncherActivities() {
		// The raw HashMap is keyed by package name, so when a package has several launcher
		// activities, put keeps the last one in queryIntentActivities order.
		HashMap result = new HashMap();
		// MAIN plus the LAUNCHER category matches the activities listed in the home screen's app
		// list.
		Intent intent = new Intent("android.intent.action.MAIN", null);
		intent.addCategory("android.intent.category.LAUNCHER");
		PackageManager pm = LaBiApp.getInstance()
				.getPackageManager();
		java.util.List launchers = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < launchers.size(); i++) {
			ResolveInfo ri = (ResolveInfo) launchers.get(i);
			result.put(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		return result;
	}

	/**
	 * share the push message with other apps.
	 * 
	 * @param pushMessage
	 */
	public static void shareMessage(PushMessage pushMessage) {
		// The text is the prefix, a category label, ":", the title (null becomes ""), ".", the
		// download label, ":" and the link; text pushes use their content instead, and url pushes
		// use the label or the link when the label is null.
		String prefix = getString(R.string.share_message_prefix);

		StringBuilder sb = new StringBuilder(prefix);
		if ("/labi/push/document".equals(pushMessage.category)) {// 文档
			sb
			.append(getString(R.string.share_label_document))
			.append(":")
			.append(pushMessage.getTitle() == null ? "" : pushMessage.getTitle())
			.append(".")
			.append(getString(R.string.share_label_download))
			.append(":")
			.append(pushMessage.getLink());
		} else if ("/labi/push/multimedia".equals(pushMessage.category)) {// 视频
			sb
			.append(getString(R.string.share_label_video))
			.append(":")
			.append(pushMessage.getTitle() == null ? "" : pushMessage.getTitle())
			.append(".")
			.append(getString(R.string.share_label_download))
			.append(":")
			.append(pushMessage.getLink());
		} else if ("/labi/push/novel".equals(pushMessage.category)) {// 小说
			sb
			.append(getString(R.string.share_label_novel))
			.append(":")
			.append(pushMessage.getTitle() == null ? "" : pushMessage.getTitle())
			.append(".")
			.append(getString(R.string.share_label_download))
			.append(":")
			.append(pushMessage.getLink());
		} else if ("/labi/push/picture".equals(pushMessage.category)) {// 图片
			sb
			.append(getString(R.string.share_label_picture))
			.append(":")
			.append(pushMessage.getTitle() == null ? "" : pushMessage.getTitle())
			.append(".")
			.append(getString(R.string.share_label_download))
			.append(":")
			.append(pushMessage.getLink());
		} else if ("/labi/push/ring".equals(pushMessage.category)) {// 铃声
			sb
			.append(getString(R.string.share_label_ring))
			.append(":")
			.append(pushMessage.getTitle() == null ? "" : pushMessage.getTitle())
			.append(".")
			.append(getString(R.string.share_label_download))
			.append(":")
			.append(pushMessage.getLink());
		} else if ("/labi/push/software".equals(pushMessage.category)) {// 软件
			sb
			.append(getString(R.string.share_label_software))
			.append(":")
			.append(pushMessage.getTitle() == null ? "" : pushMessage.getTitle())
			.append(".")
			.append(getString(R.string.share_label_download))
			.append(":")
			.append(pushMessage.getLink());
		} else if ("/labi/push/text".equals(pushMessage.category)) {// 短文本
			
			sb.append(getString(R.string.share_label_text)).append(":").append(pushMessage.getContent());

		} else if ("/labi/push/theme".equals(pushMessage.category)) {// 主题
			sb
			.append(getString(R.string.share_label_theme))
			.append(":")
			.append(pushMessage.getTitle() == null ? "" : pushMessage.getTitle())
			.append(".")
			.append(getString(R.string.share_label_download))
			.append(":")
			.append(pushMessage.getLink());
		} else if ("/labi/push/url".equals(pushMessage.category)) {// URL
			sb
			.append(getString(R.string.share_label_url))
			.append(":")
			.append(pushMessage.getLabel() == null ? pushMessage.getLink()
					: pushMessage.getLabel());
		} 
		// An unknown category leaves only the prefix, a space and the suffix.
		sb.append(" ").append(getString(R.string.share_message_suffix));
		try {
			// ACTION_SEND with text/plain and EXTRA_TEXT is the standard Android share contract;
			// the chooser lets the user pick the receiving app.
			Intent newIntent = new Intent(Intent.ACTION_SEND);
			newIntent.setType("text/plain");
			newIntent
					.putExtra(Intent.EXTRA_TEXT, sb.toString());
			Intent chooser = Intent.createChooser(newIntent,
					getString(R.string.share_chooser_title));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LaBiApp.getInstance().startActivity(
					chooser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * show a toast in LaBi application.
	 * 
	 * @param text
	 */
	public static void showToast(String text) {
		// This shows the toast on the calling thread, and a Toast needs a thread with a Looper;
		// sendToast instead routes the text through LaBiService.
		Toast toast = Toast.makeText(
				LaBiApp.getInstance(), text,
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * judge the file type of specified local file.
	 * 
	 * @param filePath
	 * @param category
	 * @return
	 */
	public static boolean isFileTypeValid(String filePath, String category) {
		// A null path gives false. With no dot, rings and pictures are rejected and other
		// categories accepted; with a dot, rings need isMediaFileType(ext, 0), pictures need
		// isMediaFileType(ext, 1), and any other category passes. For example, "pic.jpg" as a
		// picture checks "jpg" with kind 1.
		boolean result = false;
		String fileType = null;
		if (filePath != null) {
			if (filePath.lastIndexOf(".") == -1) {
				if ("/labi/push/ring".equals(category)
						|| "/labi/push/picture".equals(category)) {
					// rings and pictures need a file extension
				} else {
					result = true;
				}
			} else {
				// The extension keeps its case here, while resolvePushType upper-cases it before
				// the lookup.
				fileType = filePath.substring(filePath.lastIndexOf(".") + 1);
				if ("/labi/push/ring".equals(category)) {
					if (DeviceUtils.isMediaFileType(fileType,
							0)) {
						result = true;
					}
				} else if ("/labi/push/picture".equals(category)) {
					if (DeviceUtils.isMediaFileType(fileType,
							1)) {
						result = true;
					}
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * uninstall the apk corresponding to the specified package name.
	 * 
	 * @param packageName
	 */
	public static void uninstallPackage(String packageName, String category) {
		// Only the software and theme categories uninstall, and a null or blank package name
		// returns silently; ACTION_DELETE with a "package:" URI opens the system uninstall prompt.
		if ("/labi/push/software".equals(category)
				|| "/labi/push/theme".equals(category)) {
			if (packageName == null || "".equals(packageName.trim())) {
				return;
			} else {
				Uri uri = Uri.parse("package:" + packageName);
				Intent intent = new Intent(Intent.ACTION_DELETE, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LaBiApp.getInstance().startActivity(intent);
			}
		}
	}

	/**
	 * Register the local ringtone to the media store database and set it as
	 * the default ringtone.
	 * 
	 * @param path
	 * @return
	 */
	public static boolean addToMediaStore(String path) {
		boolean result = false;
		ContentValues values = new ContentValues();
		File ringtonePath = new File(path);
		if (ringtonePath.exists()) {
			// DATA stores the path itself; the delete below matches rows on the same "_data"
			// column.
			values.put(MediaStore.MediaColumns.DATA, path);
			values.put(MediaStore.MediaColumns.TITLE, "ringtone");
			values.put(MediaStore.MediaColumns.SIZE, ringtonePath.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.Media.ARTIST, "Madonna");
			// The four flags mark the row as ringtone, alarm, notification and music, so it can
			// appear in each of those system pickers.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);
			// getContentUriForPath picks the internal or external audio table according to where
			// the path lies.
			Uri ringUri = MediaStore.Audio.Media.getContentUriForPath(path);
			// remove an older entry for the same file; the insert runs either way
			try {
				// Removing any earlier row for the same path stops a second call on the same file
				// from adding a duplicate; every failure is swallowed, so the insert still runs.
				LaBiApp.getInstance().getContentResolver()
				.delete(ringUri, "_data=?", new String[] { path });
			} catch (Throwable e) {
			}
			try {
				Uri newRingUri = LaBiApp.getInstance().getContentResolver()
						.insert(ringUri, values);
				// Changing the default ringtone needs the WRITE_SETTINGS permission; a failure
				// from the insert or from this call lands in the catch and leaves result false.
				RingtoneManager.setActualDefaultRingtoneUri(
						LaBiApp.getInstance(), RingtoneManager.TYPE_RINGTONE,
						newRingUri);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * launch the installed software or theme of the specified package.
	 * 
	 * @param packageName
	 */
	public static void launchPackage(String packageName, String category) {
		// Only the software and theme categories launch; every other category does nothing.
		if ("/labi/push/software".equals(category)
				|| "/labi/push/theme".equals(category)) {
			startLauncher(packageName);
		}
	}

	/**
	 * set the background image from the specified local image.
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean setWallpaper(String filePath) {
		boolean result = false;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				// The stream is closed in finally whether setStream succeeds or throws; an
				// IOException from either step is caught below, and the method returns false.
				FileInputStream is = new FileInputStream(filePath);
				try {
					if (is != null) {
						WallpaperManager wallpaperManager = WallpaperManager
								.getInstance(LaBiApp.getInstance());
						wallpaperManager.setStream(is);
						result = true;
					}
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * match the push messages type with the corresponding of resolved filePath
	 * 
	 * @param filePath
	 * @param category
	 * @return
	 */
	public static String resolvePushType(String filePath, String category) {

		// category must be non-null. Text and url keep their category, and so does a null path; a
		// path with no dot becomes document; otherwise the upper-cased extension is looked up in
		// MimeRouteMap.extensionRoutes, and an unmapped extension also becomes document.
		if (category.equals("/labi/push/text")
				|| category.equals("/labi/push/url")) {
		} else if (filePath == null) {
		} else if (filePath.lastIndexOf(".") == -1) {
			category = "/labi/push/document";
		} else {
			String extension = filePath.substring(
					filePath.lastIndexOf(".") + 1).toUpperCase();
			String fileMimeCategory = (String) MimeRouteMap.extensionRoutes.get(extension);
			if (fileMimeCategory == null) {
				category = "/labi/push/document";
			} else {
				// Two overrides keep a more specific incoming category: multimedia stays
				// multimedia when the extension maps to ring, and theme stays theme when it maps
				// to software. For example, theme with "skin.apk" stays theme if "APK" maps to
				// software; every other case takes the mapped category.
				if ("/labi/push/multimedia".equals(category)
						&& "/labi/push/ring".equals(fileMimeCategory))
					category = "/labi/push/multimedia";
				else if ("/labi/push/theme".equals(category)
						&& "/labi/push/software".equals(fileMimeCategory))
					category = "/labi/push/theme";
				else
					category = fileMimeCategory;
			}
		}
		return category;

	}

	/**
	 * install the specified local apk path.
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean installApk(String filePath) {
		boolean result = false;
		File installPath = new File(filePath);
		if (installPath.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			try {
				// true means the installer activity started, not that installation finished; a
				// missing file returns false without starting anything.
				intent.setDataAndType(
						Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LaBiApp.getInstance().startActivity(intent);
				result = true;
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * send the toast message through the way of handler in LaBiService.
	 * 
	 * @param text
	 *            the text to show.
	 */
	public static void sendToast(String text) {
		// Message.obtain takes a message from the system pool; obj marks it as a toast event, and
		// the text travels in its data bundle under "toastMessage" to LaBiService.sendMessage.
		Message msg = Message.obtain();
		msg.obj = PushEventNames.toastMessage;
		msg.getData().putString("toastMessage", text);
		LaBiService.sendMessage(msg);
	}

	/**
	 * share the text content with other apps.
	 * 
	 * @param textContent
	 */
	public static void shareText(String textContent) {
		String prefix = getString(R.string.share_message_prefix);

		StringBuilder sb = new StringBuilder(prefix);
		
		// The shared text is textContent exactly as given, offered through the same ACTION_SEND
		// chooser as shareMessage.
		try {
			Intent newIntent = new Intent(Intent.ACTION_SEND);
			newIntent.setType("text/plain");
			newIntent
					.putExtra(Intent.EXTRA_TEXT, textContent);
			Intent chooser = Intent.createChooser(newIntent,
					getString(R.string.share_chooser_title));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LaBiApp.getInstance().startActivity(
					chooser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void startLauncher(String packageName) {
		// An explicit component is built from the package and the launcher activity found by
		// findActivityName, and then started with ACTION_VIEW.
		ComponentName component = new ComponentName(packageName,
				findActivityName(packageName));
		Intent intent = new Intent();
		intent.setComponent(component);
		intent.setAction(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LaBiApp.getInstance().startActivity(intent);
	}

	private static String findActivityName(String packageName) {
		// Queries every launcher activity and walks all keys, keeping the class name whose key
		// equals packageName; it returns "" when the map is empty or no key matches, and
		// packageName must be non-null once the map has entries.
		HashMap map = queryLauncherActivities();
		String value = "";
		if (map != null && map.size() > 0) {
			Set set = map.keySet();
			Iterator iterator = set.iterator();
			String key = "";
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				value = (packageName.equals(key)) ? (String) map.get(key)
						: value;
			}
		}
		return value;
	}

}
