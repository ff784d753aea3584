/*
 * Shows the list of stored push messages and a compose panel for sending text or a chosen file.
 * onCreate loads messages from PushStore, swaps in any newer copy held by PushManager, binds them
 * to a PushListAdapter and registers a message handler with LaBiService. It then handles the
 * launching intent, which may be a notification tap, a widget shortcut or content shared from
 * another app. The pickers and the camera start activities for a result; onActivityResult turns
 * each result into the shared pushFileItem plus a preview in addFileView. The awaitingResult flag
 * links those launches to onResume, so returning from a picker skips the password-protection
 * screen.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belvinia.labi.android.R;
import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.notice.NotificationCenter;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.push.handler.FilePushMessage;
import com.belvinia.labi.android.push.handler.PushCategory;
import com.belvinia.labi.android.push.handler.PushEntity;
import com.belvinia.labi.android.push.handler.PushListAdapter;
import com.belvinia.labi.android.push.handler.PushManager;
import com.belvinia.labi.android.push.handler.PushMessage;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.handler.PushStore;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.push.upload.UploadTask;
import com.belvinia.labi.android.ui.widget.AddFileItems;
import com.belvinia.labi.android.ui.widget.AddFileView;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;
import com.belvinia.labi.android.ui.widget.MyProgressDialog;
import com.belvinia.labi.android.ui.widget.PullRefreshListView;
import com.belvinia.labi.android.ui.widget.SelectPhoneItems;
import com.belvinia.labi.android.ui.widget.SelectPhoneViews;
import com.belvinia.labi.android.ui.widget.UploadProgressView;
import com.belvinia.labi.android.utility.DeviceInfo;
import com.belvinia.labi.android.utility.DeviceUtils;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements list navigation so that choosing an entry in the action bar dropdown filters the
 * adapter by the matching title in navigationTitles.
 */
public class LaBiPushActivity extends SherlockActivity implements ActionBar.OnNavigationListener {
	/**
	 * 推送记录列表
	 */
	public PushListAdapter pushAdapter;
	/**
	 * 推送记录ListView
	 */
	PullRefreshListView pushListView;
	/**
	 * 推送记录列表
	 */
	LinkedHashMap pushItems;
	/**
	 *The content layout 
	 */
	LinearLayout contentLayout;	
	
	/**
	 * Its visibility marks whether the compose panel is open: onBackPressed and onKeyUp close the
	 * panel through hideAddFileView while it is shown, and updateLoginStatus makes it visible
	 * again.
	 */
	LinearLayout statusLayout;
	
	/**
	 * Visible only while the stored push count is 0 or 1; see updateLoginStatus.
	 */
	LinearLayout bottomLayout;
	
	private FrameLayout overlayLayout;
	/**
	 *The context of activity 
	 */
	Context appContext;
	
	SelectPhoneViews selectPhoneViews;
	
	/**
	 *The content view of addfile  
	 */
	AddFileView addFileView;
	
	private LinearLayout headLayout;
	/**
	 *The content view of addfileitems  
	 */
	AddFileItems addFileItems;
	
	private SelectPhoneItems selectPhoneItems;
	/**
	 *The statusbar user status text  
	 */
	TextView statusText;
	/**
	 *The statusbar user head image  
	 */
	ImageView headImage;
	/**
	 *The progress view of uploading  
	 */
	UploadProgressView uploadProgressView;
	/**
	 * save the item selected
	 */
	FilePushMessage pushFileItem;
	/**
	 * handle the upload file task
	 */
	UploadTask uploadTask;
	/**
	 * push local store
	 */
	private PushStore pushManager;

	/**
	 * Static, so it outlives a single instance; showActionMode sets it, and onDestroy clears it
	 * only when the destroyed activity is the current instance. setActionModeTitle needs it to be
	 * non-null.
	 */
	public static ActionMode actionMode;

	long timestamp;

	/**
	 * Dismissed and set to null in onPause, so any later dialog has to be created again.
	 */
	private MyProgressDialog progressDialog;
	
	/**
	 * Looked up lazily in onCreate, and only when there are no stored push items.
	 */
	private LinearLayout emptyView;
	/**
	 *Define the max image size when show in the push list item 
	 */
	public static int maxImageSize;
	/**
	 * Loaded from push_category_types and indexed by the dropdown position of push_categories, so
	 * both arrays must line up entry for entry.
	 */
	private String[] navigationTitles;
	private boolean initialized = false;
	/**
	 *The tag of activity log 
	 */
	public static String logTag = "LaBiPushActivity";
	/**
	 * define the default widget type
	 */
	public static int defaultWidgetType = 0;
	public static int defaultSortMode = 1;
	
	/**
	 * Static, so a value set through setWidgetType is seen by every instance.
	 */
	private static int widgetType = defaultWidgetType;
	/**
	 *This activity instance
	 */
	private static LaBiPushActivity instance = new LaBiPushActivity();
	/**
	 * whether the activity is waiting for a started activity to return its result
	 */
	public boolean awaitingResult = false;
	/**
	 * This pushlistener instance handle the push messages 
	 */
	BaseMessageHandler pushListener = null;
	/** Second of the last progress refresh of the list. */
	long startTime;
	/**
	 * Initial checked state of the checkbox in the confirm dialog; CheckedChangeListener gets this
	 * activity and can update it.
	 */
	boolean checkboxChecked = false;
	ViewGroup.LayoutParams fillParams;
	
	{
		// Runs in an instance initializer, before the constructor body, so the value is ready when
		// initViews adds addFileView to contentLayout.
		fillParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	/**
	 * Set as the tag of addFileItems, so findViewWithTag on contentLayout tells whether that panel
	 * is currently attached.
	 */
	String addFileItemsTag = "addfileItems_TAG";

	/**
	 * Static and reused by showActionMode while an action mode exists; cleared together with
	 * actionMode in onDestroy.
	 */
	private static ActionModeCallback actionModeCallback;
	
	/**
	 * Returns whichever instance last ran onCreate. Before any onCreate it is the object built by
	 * the static initializer, and after that instance is destroyed it is null.
	 */
	public static LaBiPushActivity getInstance() {
		return instance;
	}

	/*
	 * 将bitmap保存为指定路径的JPEG图片
	 * @param dstPath
	 *            保存路径
	 * @param bitmap
	 *            保存的位图
	 * @return 保存好的文件
	 */
	private File saveBitmap(String dstPath, Bitmap bitmap) {
		// Returns null when the path is empty, the bitmap is null or writing fails; otherwise
		// returns a JPEG written at quality 100.
		File outputFile = null;
		try {
			if (!TextUtils.isEmpty(dstPath) && bitmap != null) {
				File filePath = new File(dstPath);
				// create the directory
				File dirFile = new File(filePath.getAbsolutePath());
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// set the dst file
				outputFile = new File(dstPath);
				// delete the old file
				if (outputFile.exists()) {
					// Any existing file is removed first so the stream starts from an empty file.
					outputFile.delete();
				}
				outputFile = new File(dstPath);
				FileOutputStream outStream;
				outStream = new FileOutputStream(outputFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
				} finally {
					// The finally block closes the stream even when compress or flush throws; that
					// exception then reaches the outer catch.
					outStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A partly written file is deleted and null is returned, so the caller never gets a
			// truncated image.
			if (outputFile != null) {
				outputFile.delete();
			}
			outputFile = null;
		}
		return outputFile;
	}

	final void showToast(String message) {
		Toast.makeText(LaBiPushActivity.this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 处理消息中心种的消息
	 */
	private void handleNotificationIntent() {
		Intent intent = getIntent();
		// The default of -1 means the intent carries no NotificState extra, so the launch is
		// treated as coming from a widget or a share and handed to handleWidgetIntent.
		int notifState = intent.getIntExtra("NotificState", -1);

		// 没有通知状态时处理桌面widget的intent
		if (notifState == -1) {
			handleWidgetIntent();
			return;
		}

		// Three states get past this check, but only STATE_COMPLETE leads to further work below.
		if (notifState == PushEntity.STATE_COMPLETE
				|| notifState == PushEntity.STATE_HIDDEN
				|| notifState == PushEntity.STATE_FILE) {

			Integer notifId = intent.getIntExtra("NotificId", -1);
			if (notifId == -1) {
				return;
			}

			if (notifState == PushEntity.STATE_COMPLETE) {
				// A null entry means NotificationCenter no longer holds this notification, for
				// example because a previous tap already removed it.
				Object entry = NotificationCenter.getInstance(appContext)
						.getEntry("PushEntity", notifId);

				if (entry == null) {
					return;
				}

				PushEntity pushEntity = (PushEntity) entry;
				PushMessage pushMsg = pushEntity.getMessage();

				// count in the notification within, click to reset
				if (notifId == PushEntity.ID_TEXT) {
					pushEntity.resetTextCount();
				} else {
					String category = pushMsg.getCategory();

					if ("/labi/push/software".equals(category)
							|| "/labi/push/theme".equals(category)) {

						PushOpener.openLocalFile(pushMsg.getFilePath(),
								pushMsg.getCategory());
					} else if ("/labi/push/picture".equals(category)) {
						PushOpener.openPushMessage(pushMsg);
					}
				}

				// The entry is removed after handling, so delivering the same intent again finds
				// null and does nothing.
				NotificationCenter.getInstance(appContext).removeEntry(
						"PushEntity", notifId);
			}
		}
	}

	private void initContext() {
		appContext = getApplicationContext();
	}

	/**
	 * 检查用户是否登录，如果没有登录则转入
	 */
	private boolean checkLogin() {
		// If either credential is missing, this shows a toast, starts the logon screen, finishes
		// this activity and returns false. onMenuItemSelected relies on that before it starts the
		// scheduler.
		String username = LaBiSettings.getUsername();
		String password = LaBiSettings.getPassword();

		// 如果本地没有用户名或密码，则转入填写用户名和密码页面
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			showToast(getString(R.string.tips_not_login));
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LaBiLogonActivity.class);
			startActivity(intent);

			finish();

			return false;
		}

		return true;
	}

	/**
	 * 重置添加文件和短信界面
	 */
	final void resetAddFileView() {

		// While the status bar is hidden, updateLoginStatus shows it again and the head image in
		// the compose view is hidden.
		if (!statusLayout.isShown()) {
			updateLoginStatus();
			addFileView.setHeadImageVis(View.GONE);
		}
		if ((contentLayout.findViewWithTag(addFileItemsTag) != null)) {
			contentLayout.removeView(addFileItems);
		}
	}

	private File pictureFile;
	private String picturePath;

	private String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted text is a literal prefix and is followed by 14 digits running from year to
		// second. Two calls within the same second therefore produce the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'Android_push'_yyyyMMddHHmmss");
		String dateString = dateFormat.format(date);
		return dateString + ".jpg";

	}

	/**
	 * 启动相机拍照，照片保存到pictureFile
	 */
	final void startCamera() {
		// The directory is created up front because the camera app writes straight into
		// pictureFile.
		String storagePath = DeviceUtils.getExternalStoragePath()
				+ "/labi/picture";
		// create the directory
		File dirFile = new File(storagePath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		pictureFile = new File(storagePath, createImageFileName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// EXTRA_OUTPUT makes the camera write the full image to pictureFile; the branch for
		// request code 8888 in onActivityResult reads it back from that field.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));

		startActivityForResult(intent, 8888);
		// Set so that onResume, which runs after the camera returns, skips the password-protection
		// check.
		awaitingResult = true;
	}

	/**
	 *Initialize the main view layouts of push activity 
	 */
	private void initViews() {
		// Must run after setContentView, since every findViewById below depends on the inflated
		// layout.
		uploadProgressView = new UploadProgressView(this);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		overlayLayout = (FrameLayout) findViewById(R.id.transparent_layout);
		overlayLayout.setOnClickListener(new ActivityActionClickListener(this));
		addFileView = new AddFileView(this);
		contentLayout.addView(addFileView, fillParams);
		addFileItems = new AddFileItems(this);
		addFileItems.setTag(addFileItemsTag);
		addFileItems.addfileitems_pic.setOnClickListener(new PickImageClickListener(this));
		addFileItems.addfileitems_pic_ib
				.setOnClickListener(new MenuClickListener(this));
		addFileItems.addfileitems_doc.setOnClickListener(new PickDocumentClickListener(this));
		addFileItems.addfileitems_doc_ib
				.setOnClickListener(new PickDocumentAltClickListener(this));
		addFileItems.addfileitems_photo.setOnClickListener(new StartCameraClickListener(this));
		addFileItems.addfileitems_photo_ib.setOnClickListener(new StartCameraAltClickListener(this));
		addFileItems.addfileitems_file.setOnClickListener(new PickNovelClickListener(this));
		addFileItems.addfileitems_file_ib.setOnClickListener(new PickNovelAltClickListener(this));
		selectPhoneViews = new SelectPhoneViews(this);
		addFileView.btn_cancel.setOnClickListener(new PushTypeResetListener(this));
		addFileView.btn_push_text.setOnClickListener(new PushTextSendListener(this));
		addFileView.btn_push_file.setOnClickListener(new PushFileSendListener(this));
		statusLayout = (LinearLayout) findViewById(R.id.status_layout);
		headLayout = (LinearLayout) findViewById(R.id.head_layout);
		headLayout.setOnClickListener(new SwitchViewClickListener(this));
		statusText = (TextView) findViewById(R.id.headbar_status_text);
		headImage = (ImageView) findViewById(R.id.headbar_head);
		bottomLayout = (LinearLayout) findViewById(R.id.bottombar);
		statusLayout.setOnClickListener(new RemoveTagViewClickListener(this));
		addFileView.getEditText().setOnFocusChangeListener(new SearchFocusChangeListener(this));
		addFileView.getEditText().setOnClickListener(new ClearHintClickListener(this));
		addFileView.getHeadImage().setOnClickListener(new ToggleTagViewClickListener(this));
		if (LaBiSettings.isPushTextTips()) {
			addFileView.getEditText().setHint("");
		}
		selectPhoneItems = new SelectPhoneItems(this);
	}

	/**
	 * With 0 or 1 pushes, the bottom bar is shown with the default head image and the matching
	 * status text; with more, the bottom bar is hidden. The status layout is made visible in every
	 * case.
	 */
	final void updateLoginStatus() {
		if (LaBiSettings.getPushCount() == 0) {
			bottomLayout.setVisibility(View.VISIBLE);
			headImage.setImageResource(R.drawable.labi_ctrl_head_default);
			statusText.setText(R.string.status_no_member);
		} else if (LaBiSettings.getPushCount() == 1) {
			bottomLayout.setVisibility(View.VISIBLE);
			headImage.setImageResource(R.drawable.labi_ctrl_head_default);
			statusText.setText(R.string.status_member_one);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		statusLayout.setVisibility(View.VISIBLE);
	}

	final void pickImage() {
		Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
		pickPhoto.setType("image/*");
		pickPhoto.putExtra("return-data", true);
		// Request code 0 routes the chosen image to the first branch of onActivityResult.
		startActivityForResult(Intent.createChooser(pickPhoto, null), 0);
		awaitingResult = true;
	}

	private void pickVideo() {
		Intent pickVideo = new Intent(Intent.ACTION_GET_CONTENT);
		pickVideo.setType("video/*");
		pickVideo.putExtra("crop", true);
		pickVideo.putExtra("return-data", true);
		// Request code 1 routes the chosen video to the multimedia branch of onActivityResult.
		startActivityForResult(Intent.createChooser(pickVideo, null), 1);
		awaitingResult = true;
	}

	/**
	 * 选择小说文件
	 */
	final void pickNovel() {
		// Opens FileSelectActivity at the root of external storage, limited to the novel type;
		// request code 3 reads the chosen path from the finshPath extra.
		Intent intent = new Intent();
		File file = Environment.getExternalStorageDirectory();
		intent.setClass(LaBiPushActivity.this, FileSelectActivity.class);
		intent.putExtra("path", file.getAbsolutePath());
		intent.putExtra("type", new String[] { "/labi/push/novel" });
		startActivityForResult(intent, 3);
	}

	/**
	 * 选择文档文件
	 */
	final void pickDocument() {
		// Unlike pickNovel, this passes no start path or type; request code 4 files the result
		// under the document category.
		Intent intent = new Intent();
		intent.setClass(LaBiPushActivity.this, FileSelectActivity.class);
		startActivityForResult(intent, 4);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// The catch also covers the case where no view has focus and getCurrentFocus returns
			// null.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断widget操作行为和默认操作行为
	 */
	private void handleWidgetIntent() {
		Intent intent = getIntent();
		// A missing extra gives -1, which matches none of the branches below: 1 focuses the text
		// field, 2 picks an image, 3 a video, 4 a novel, 5 a document and 7 starts the camera.
		int addType = intent.getIntExtra("widget_type",
				-1);
		if (addType == 1) {
			resetAddFileView();
			addFileView.getEditText().requestFocus();
		} else if (addType == 4) {
			pickNovel();
		} else if (addType == 5) {
			pickDocument();
		} else if (addType == 2) {
			pickImage();
			awaitingResult = true;
		} else if (addType == 3) {
			pickVideo();
		} else if (addType == 7) {
			startCamera();
			awaitingResult = true;
		}
		// 处理从其他应用转发数据过来
		if ((intent != null) && (intent.getAction() != null)
				&& intent.getAction().equals(Intent.ACTION_SEND)) {
			Bundle extra = intent.getExtras();
			// A shared stream takes precedence over shared text. Any shared file is treated as a
			// document, whatever its real type.
			if (extra.containsKey(Intent.EXTRA_STREAM)) {
				Object uriObj = extra.get(Intent.EXTRA_STREAM);

				File file = getFileFromUri((Uri) uriObj);
				if (file != null) {
					addFileView.setResultFile(file,
							"/labi/push/document");

					pushFileItem = new FilePushMessage();
					pushFileItem.setFile(file);
					pushFileItem.setCategory("/labi/push/document");
				}
			} else if (extra.containsKey(Intent.EXTRA_TEXT)) {
				Object textObj = extra.get(Intent.EXTRA_TEXT);
				String text = (String) textObj;

				if (text != null) {
					resetAddFileView();
					addFileView.getEditText().setText(text);
				}
			}
		}
	}// handleWidgetIntent

	/**
	 * 创建推送项的确认对话框
	 */
	public LaBiAlertDialog.Builder createPushAlertDialog(final PushMessage pushItem) {

		// Only builds the dialog; callers such as onKeyUp call show() themselves.
		LayoutInflater inflater = LayoutInflater.from(this);

		View view = inflater.inflate(R.layout.layout_dialog_push, null);
		TextView summary = (TextView) view
				.findViewById(R.id.layout_dialog_push_summary);
		TextView time = (TextView) view
				.findViewById(R.id.layout_dialog_push_time);

		CheckBox checkBox = (CheckBox) view
				.findViewById(R.id.layout_dialog_push_checkbox);
		checkBox.setChecked(checkboxChecked);
		checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
		summary.setText(PushOpener.getString(R.string.alert_msg_push));
		time.setText(PushOpener.getString(R.string.alert_msg_push_time));

		LaBiAlertDialog.Builder builder;

		// Text and URL messages get a plain message dialog whose OK goes to
		// FlagRetryDialogListener. Every other category gets the custom view with the checkbox,
		// and its OK goes to FlagConfirmDialogListener.
		if (!"/labi/push/text".equals(pushItem.getCategory())
				&& !"/labi/push/url".equals(pushItem.getCategory())) {
			builder = new LaBiAlertDialog.Builder(this)
					.setTitle(
							PushOpener.getString(R.string.confirm_clear_selection))
					.setView(view)
					.setPositiveButton(
							PushOpener.getString(R.string.button_ok),
							new FlagConfirmDialogListener(this,
									pushItem)).setNegativeButton(
							PushOpener.getString(R.string.button_cancel),
							null);
		} else {
			builder = new LaBiAlertDialog.Builder(this)
					.setTitle(
							PushOpener.getString(R.string.confirm_clear_selection))
					.setMessage(R.string.alert_msg_push)
					.setPositiveButton(
							PushOpener.getString(R.string.button_ok),
							new FlagRetryDialogListener(this,
									pushItem)).setNegativeButton(
							PushOpener.getString(R.string.button_cancel),
							null);
		}

		return builder;
	}// createPushAlertDialog

	/**
	 * 获取Uri文件path
	 * 
	 * @param uri
	 * @return
	 */
	public File getFileFromUri(Uri uri) {
		// A file URI is used directly. Any other scheme is resolved through the MediaStore DATA
		// column of the first cursor row; if that fails, a toast is shown and null is returned.
		String path = uri.getPath();
		File file = null;

		if (uri.getScheme().equals("file")) {
			file = new File(path);
		} else {
			String[] projection = new String[] { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			try {
				int column_index = cursor
						.getColumnIndexOrThrow(projection[0]);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				file = new File(path);
			} catch (Exception e) {
				Toast.makeText(
						this,
						PushOpener
								.getString(R.string.toast_no_label),
						Toast.LENGTH_SHORT).show();
			}
		}

		return file;
	}// getFileFromUri

	/**
	 * 设置widget类型
	 */
	public void setWidgetType(int type) {
		widgetType = type;
	}

	/**
	 * 设置LabiActivity传过来的intent
	 * 
	 * @param intent
	 */
	protected void setLabiIntent(Intent intent) {
		// Stored in the static LabiActivity.pendingIntent, which getLabiIntent reads back, so the
		// value is shared with that class.
		LabiActivity.pendingIntent = intent;
	}

	public void showActionMode(PushCategory category) {
		// A callback is created only when no action mode is active; otherwise the existing one is
		// reused. In both cases its items and keep-selection flag are reset before the mode
		// starts.
		if (actionMode == null) {
			actionModeCallback = new ActionModeCallback(this,
					category);
		}

		actionModeCallback.setItems(category);
		actionModeCallback.setKeepSelection(false);
		actionMode = startActionMode(actionModeCallback);
	}

	public void writePng(File file, Bitmap bitmap) throws IOException {
		// createNewFile does not truncate an existing file, but opening the FileOutputStream does,
		// so old contents are replaced. PNG is lossless, so the quality argument of 100 has no
		// effect.
		file.createNewFile();
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

		try {
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setActionModeTitle(String title) {
		actionMode.setTitle(title);
	}

	/**
	 * 校验收到的主题等软件是否已安装
	 * 
	 * @param summary
	 */
	public void checkInstalledPackages(String summary, int form) {
		// Walks every stored item but acts only on theme or software messages whose summary equals
		// the given summary.
		for (Iterator iterator = pushItems.entrySet().iterator(); iterator
				.hasNext();) {
			// get key by entry
			Map.Entry entry = (Map.Entry) iterator.next();

			// get value by entry
			PushMessage pushItem = (PushMessage) entry.getValue();
			if (summary != null
					&& summary.equals(pushItem.getSummary())
					&& ("/labi/push/theme".equals(pushItem
							.getCategory())
							|| "/labi/push/software"
									.equals(pushItem.getCategory()))) {
				// When the item's file is a readable APK, its package name replaces the summary
				// and its version name becomes the note, so the lookup below goes by package name.
				if (pushItem.getSummary() == null
						|| !("").equals(pushItem.getSummary().trim())) {
					try {
						/* 获取apk文件路径 */
						String filePath = pushItem.getFilePath();
						if (filePath != null) {
							PackageManager packageManager = LaBiApp.getInstance()
									.getPackageManager();
							PackageInfo packageInfo = packageManager
									.getPackageArchiveInfo(filePath, 0);
							if (packageInfo != null) {
								/* 获得apk包名 */
								String packageName = packageInfo.packageName;
								/* 获得apk版本名 */
								String versionName = packageInfo.versionName;
								pushItem.setSummary(packageName);
								pushItem.setNote(versionName);
								pushItem.setChannelType(9);
							}
						}
					} catch (Exception e) {
					}
				}
				// Channel type 9 is set when the installed package has the same version name as
				// the note; otherwise, including when the package isn't installed, 8 is set. For
				// example, archive version 1.2 against installed 1.2 gives 9, and against
				// installed 1.1 gives 8.
				if (pushItem.getSummary() != null) {
					LogUtils.logInfo(logTag, "check installation start");
					try {
						/* 获得application信息 */
						PackageInfo packageInfo = LaBiApp.getInstance()
								.getPackageManager()
								.getPackageInfo(pushItem.getSummary(), 0);
						if (packageInfo != null
								&& packageInfo.versionName != null
								&& packageInfo.versionName.equals(pushItem
										.getNote())) {
							/* 已安装相同版本 */
							pushItem.setChannelType(9);
						} else {
							pushItem.setChannelType(8);
						}
					} catch (PackageManager.NameNotFoundException e) {
						/* 该应用不存在 */
						pushItem.setChannelType(8);
						e.printStackTrace();
					}
					LogUtils.logInfo(logTag, "check installation finished");
				}
			}
		}
	}// checkInstalledPackages

	public int getWidgetType() {
		return widgetType;
	}

	protected Intent getLabiIntent() {
		return LabiActivity.pendingIntent;
	}

	public void hideAddFileView() {
		// Does nothing while the upload progress view is visible, so an upload in progress is
		// never taken off screen.
		if (uploadProgressView.isShown()) {
			return;
		}
		statusLayout.requestFocus();
		statusLayout.setVisibility(View.GONE);

		addFileView.setType(0);
		hideKeyboard();

		// Removing every child and re-adding only addFileView also drops addFileItems and anything
		// else attached.
		contentLayout.removeAllViews();
		contentLayout.addView(addFileView);
	}// hideAddFileView

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result leaves the current selection and panel untouched.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			updateLoginStatus();
			if ((contentLayout.findViewWithTag(addFileItemsTag) != null)) {
				contentLayout.removeView(addFileItems);
			}
			pushFileItem = null;
			// A fresh message replaces the previous selection on every OK result, so if a branch
			// below fails, pushFileItem is left with no file.
			pushFileItem = new FilePushMessage();
			if (requestCode == 0) { // 图片
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					ContentResolver resolver = this.getContentResolver();
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// A sample size of 2 halves width and height; for example, a 4000x3000
						// image decodes to 2000x1500, a quarter of the pixels.
						opts.inSampleSize = 2;
						InputStream imageStream = resolver.openInputStream(originalUri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(
									imageStream, null,
									opts);
						} finally {
							imageStream.close();
						}

						addFileView.setResultImage(bitmap);

						Cursor cursor = managedQuery(data.getData(),
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(
								MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);

						File pushImageFile;
						// When the provider gives no file path, the decoded bitmap is saved as
						// pushImageFile.jpg in the person directory, replacing any earlier file of
						// that name.
						if (!TextUtils.isEmpty(path)) {
							pushImageFile = new File(path);
						} else {
							File file = new File(
									PersonCardManager.getPersonDir(),
									"pushImageFile.jpg");
							pushImageFile = saveBitmap(file.getAbsolutePath(),
									bitmap);
						}
						pushFileItem.setFile(pushImageFile);
						pushFileItem.setCategory("/labi/push/picture");

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						Toast.makeText(LaBiPushActivity.this, "无法获得图片文件",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(LaBiPushActivity.this, "无法获得图片文件",
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (requestCode == 1) { // 视频
				if (data != null) {
					File file = getFileFromUri(data.getData());
					if (file != null) {
						addFileView.setResultFile(
								file,
								"/labi/push/multimedia");

						pushFileItem.setFile(file);
						pushFileItem.setCategory("/labi/push/multimedia");
					}
				}
			} else if (requestCode == 3) { // 系统文件
				if (data != null) {
					data.getStringExtra("finshPath");
					String path = data
							.getStringExtra("finshPath");
					File file = new File(path);
					addFileView.setResultFile(file,
							"/labi/push/novel");

					pushFileItem.setFile(file);
					pushFileItem.setCategory("/labi/push/novel");
				}
			} else if (requestCode == 4) { // 系统文件
				if (data != null) {
					data.getStringExtra("finshPath");
					String path = data
							.getStringExtra("finshPath");
					File file = new File(path);
					addFileView.setResultFile(file,
							"/labi/push/document");

					pushFileItem.setFile(file);
					pushFileItem.setCategory("/labi/push/document");
				}
			} else if (3021 == requestCode) { // 截取后的图像
				if (data != null) {
					// 得到图像
					Bitmap bitmap = (Bitmap) data
							.getParcelableExtra("data");
					if (bitmap != null) {

						try {
							writePng(pictureFile, bitmap);
						} catch (IOException e) {
							e.printStackTrace();
						}
						addFileView.setResultImage(bitmap);

						pushFileItem.setFile(pictureFile);
						pushFileItem.setCategory("/labi/push/picture");
					}
				}
			} else if (8888 == requestCode) { // 摄像头
				try {
					// Keeps the flag set so that the onResume following this result skips the
					// password check and clears the flag.
					awaitingResult = true;
					picturePath = pictureFile.getAbsolutePath();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 10;// 图片宽高都为原来的十分之一，即图片为原来的1/100
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath,
							options);
					try {
						// The downsampled bitmap is written over the camera's full-size file, so
						// the file that gets pushed is the reduced image.
						writePng(pictureFile, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					addFileView.setResultImage(bitmap);

					pushFileItem.setFile(pictureFile);
					pushFileItem.setCategory("/labi/push/picture");

				} catch (OutOfMemoryError e) {
					Toast.makeText(LaBiPushActivity.this,
							R.string.prompt_no_picture, Toast.LENGTH_LONG)
							.show();
				} catch (Exception e) {
					Toast.makeText(LaBiPushActivity.this,
							R.string.prompt_no_picture, Toast.LENGTH_LONG)
							.show();
				}
			}
		}// resultOK
	}// onActivityResult

	@Override
	public void onBackPressed() {
		// While the compose panel is open, back closes it instead of leaving the activity.
		if (statusLayout.isShown()) {
			hideAddFileView();
		} else {
			super.onBackPressed();
		}
	}// onBackPressed

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned first so getInstance returns this activity during the rest of initialization.
		instance = this;
		// The theme must be set before super.onCreate so it applies to the window being created.
		setTheme(R.style.LabiAppTheme);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initContext();
		ColorDrawable background = new ColorDrawable(getResources().getColor(
				R.color.holo_blue_main));
		getSupportActionBar().setBackgroundDrawable(background);
		getSupportActionBar().setIcon(R.drawable.nav_spinner_icon);
		navigationTitles = getResources().getStringArray(R.array.push_category_types);
		ArrayAdapter<CharSequence> navigationAdapter = ArrayAdapter.createFromResource(
				appContext, R.array.push_categories,
				R.layout.simple_spinner_dropdown_item);
		navigationAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
		// Specify a SpinnerAdapter to populate the dropdown list.
		getSupportActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_LIST);
		final com.actionbarsherlock.app.ActionBar actionbar = getSupportActionBar();
		actionbar.setListNavigationCallbacks(navigationAdapter, this);
		Analytics.trackActivity(this);

		setTitle("");
		// The layout has to be inflated before initViews and the findViewById calls below.
		setContentView(R.layout.push_list_activity);

		pushManager = PushStore
				.getInstance(LaBiApp.getInstance());

		initViews();

		pushListView = (PullRefreshListView) findViewById(R.id.push_list);
		pushListView.setDivider(this.getResources().getDrawable(
				R.color.holo_blue_main));

		pushItems = pushManager.getAll();

		// reload present push message status since the local store may not sync
		// with the manager
		for (Iterator iterator = pushItems.keySet().iterator(); iterator
				.hasNext();) {
			// Only keys that are already in the map are put, so the key set being iterated keeps
			// the same keys.
			long key = ((Long) iterator.next()).longValue();
			PushMessage msg = PushManager.getInstance()
					.getMessageById(key);
			if (msg != null) {
				pushItems.put(key, msg);
			}

		}

		pushAdapter = new PushListAdapter(this, pushItems);
		pushListView.setAdapter(pushAdapter);

		pushAdapter.setOnItemLongClickListener(new PushLongClickListener(this));
		pushListView.setGetMoreEnabled(true);
		pushListView.setGetMoreListener(new GetMoreListener(this));
		pushListView.setOnRefreshListener(new RefreshListener(this));

		// Registered for the activity's lifetime and removed again in onDestroy.
		pushListener = new ActivityMessageHandler(this);
		LaBiService.addPushListener(pushListener);

		// set the max image width height by different resolution
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		// Extra-high and high density both get 60 and medium gets 48; any other density, including
		// ones above extra-high, falls back to 36.
		if (densityDpi== DisplayMetrics.DENSITY_XHIGH) {
			maxImageSize = 60;
		} else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
			maxImageSize = 60;
		} else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
			maxImageSize = 48;
		} else {
			maxImageSize = 36;
		}
		LogUtils.logInfo(logTag, "maxImageWidthHeight:" + maxImageSize);

		if (pushItems == null || pushItems.size() == 0) {
			LogUtils.logInfo(logTag, "no push item");
			if (emptyView == null) {
				emptyView = (LinearLayout) findViewById(R.id.empty);
			}
			emptyView.setVisibility(View.VISIBLE);
		}

		// Runs after initViews because the notification and widget handlers use addFileView and
		// the pickers.
		handleNotificationIntent();

		String username = LaBiSettings.getUsername();
		String password = LaBiSettings.getPassword();

		// When LaBiService reports secureStatus, the activity closes at once; otherwise the
		// scheduler starts only if both credentials are non-null and the service is not online.
		if (LaBiService.secureStatus) {
			finish();
		} else {
			if (username != null && password != null && !LaBiService.online) {
				PushManager.getInstance().startScheduler(1);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only one item is added, so onMenuItemSelected treats every item other than home as
		// refresh.
		menu.add(PushOpener.getString(R.string.menu_refresh)).setIcon(
				R.drawable.share_menu_refresh).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregistering stops the service from calling into a destroyed activity.
		if (pushListener != null) {
			LaBiService.removePushListener(pushListener);
			pushListener = null;
		}

		// The check keeps a newer instance's static state intact when an older instance is
		// destroyed later.
		if (instance == this) {
			instance = null;
			actionMode = null;
			actionModeCallback = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key up and closes the compose panel first. The method returns true
		// for every key, so all key-up events stop here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (statusLayout.isShown()) {
				hideAddFileView();
			} else {
				onBackPressed();
			}
		} else if ((contentLayout.findViewWithTag(addFileItemsTag) != null)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			contentLayout.removeView(addFileItems);
		} else if (keyCode == android.view.KeyEvent.KEYCODE_DEL) {
			// Delete on a selected list row opens the confirm dialog for the push item in that
			// row.
			if (pushListView != null) {
				int selectedPosition = pushListView.getSelectedItemPosition();
				if (selectedPosition >= 0) {
					PushMessage pushItem = (PushMessage) pushListView
							.getAdapter().getItem(selectedPosition);

					if (selectedPosition != -1) {
						createPushAlertDialog(pushItem).show();
					}
				}
			}
		}

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
			return false;
		}

		boolean networkEnable = DeviceInfo.isNetworkAvailable();
		// A missing network only produces a toast; the login check and scheduler start still go
		// ahead.
		if (!networkEnable) {
			Toast.makeText(this, getString(R.string.tips_net_disable),
					Toast.LENGTH_LONG).show();
		}

		if (checkLogin()) {
			PushManager.getInstance().startScheduler(1);
			return true;
		}

		return false;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The dropdown position indexes navigationTitles, which must have at least as many entries
		// as the dropdown.
		pushAdapter.setType(navigationTitles[itemPosition]);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because handleNotificationIntent and handleWidgetIntent read
		// getIntent, which would otherwise still return the first intent.
		setIntent(intent);

		// 处理通知消息对应的Intent数据
		handleNotificationIntent();
 	}// onNewIntent

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPause(this);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		LaBiApp application = LaBiApp.getInstance();
		// Pause and resume times are kept on LaBiApp so other code can compare them.
		application.setLastPauseTime(System.currentTimeMillis());

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		LaBiApp application = LaBiApp.getInstance();
		application.setLastActiveTime(System.currentTimeMillis());
		// Returning from a picker or the camera clears the flag and skips the password check for
		// this one resume.
		if (awaitingResult) {
			awaitingResult = false;
			getLabiIntent();
		} else {
			Intent intent = getIntent();
			// A true check_password extra means the password was already checked for this intent.
			boolean passwordChecked = intent.getBooleanExtra(
					"check_password", false);
			if (!passwordChecked) {
				String passwordValue = LaBiSettings.getPasswordProtect();
				if (!TextUtils.isEmpty(passwordValue)) {
					// check the top activity
					if (application.isForeground()) {
						LogUtils.logError("LaBiActivity",
								"launch checkpassword activity");
						// launch the check password activity
						Intent passwordIntent = new Intent();
						setLabiIntent(intent);
						passwordIntent.setClass(getApplicationContext(),
								CheckPasswordActivity.class);
						CheckPasswordActivity.nextActivity = this.getClass();
						startActivity(passwordIntent);

						finish();
					}
				} else {
					getLabiIntent();
					// Clearing the foreground flag keeps the password screen from starting again
					// until LaBiApp sets the flag once more.
					application.setForeground(false);
				}
			} else {
				getLabiIntent();
				application.setForeground(false);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.onStartActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.onStopActivity(this);
	}

}// end of the class
