/*
 * Shows the cloud call log list with pull-to-refresh paging, a search box, a contact picker and a
 * popup menu that leads to a restore screen. Pulling down or up starts a GetCloudCalllogTask. The
 * plus icon picks a contact whose numbers go to a confirm dialog, and both the search key and that
 * dialog's cancel button open CallLogSearchActivity with the typed text. The static items list and
 * deleteRequestCode link the list to a delete screen, whose result removes one entry. Refreshing,
 * searching and the popup action are skipped, or replaced by opening the sliding activity, while
 * LaBiService.secureStatus is true.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.sync.calllog.RestoreParams;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.ui.widget.LaBiAlertDialog.Builder;
import com.belvinia.labi.android.ui.widget.PullToRefreshView;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnFooterRefreshListener;
import com.belvinia.labi.android.ui.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.belvinia.labi.android.ui.widget.Singlebutton;
import com.belvinia.labi.android.ui.widget.SyncStatusItem;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.analytics.Analytics;

import java.util.ArrayList;

public class LaBiCalllogSyncActivity extends BackupActivity implements
		View.OnClickListener, OnFooterRefreshListener,
		OnHeaderRefreshListener {
	LinearLayout loadingLayout;
	static public int pendingCount;
	ListView listView;
	View searchHint;

	/**
	 * Every restore request built in startRestore carries this page size through RestoreParams.
	 */
	static public int pageSize = 500;

	/**
	 * The delete screen's result is matched against this request code in onActivityResult, which
	 * then removes the returned position from items.
	 */
	static public int deleteRequestCode = 10010;

	/**
	 * This list is static, so every instance shares it and any class can reach it.
	 * onActivityResult removes entries from it by index and then notifies the adapter.
	 */
	static public ArrayList items = new ArrayList();

	int pageIndex = 0;

	int pageCount = 20;

	private final String TAG = "sync.CrcThread.get";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens, even though the search box can take
		// focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.sync_calllog);

		// This runs after setContentView because it looks up title-bar views in that layout.
		updateSyncState();

		slideView = (LinearLayout) this
				.findViewById(R.id.help_search_container);

		loadingLayout = (LinearLayout) this.findViewById(R.id.loading_text_panel);

		syncItem = (SyncStatusItem) LaBiCalllogSyncActivity.this
				.findViewById(R.id.calllog_auto_restore_panel);

		this.initServiceHandler();
		syncItem.setService(16);

		editText = (EditText) this.findViewById(R.id.sync_calllog_search_edittext);
		closeImage = (ImageView) this.findViewById(R.id.calllog_search_image_close);
		// The keyboard's search action starts the search and hides the keyboard. Returning false
		// leaves the event unconsumed, so the input method's default handling still runs.
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					showNoticeProgress();
					// 增加软键盘自动缩回
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
				return false;
			}
		});

		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the search box has focus, the help panel is shown and pull-down refresh is
				// turned off, so dragging does not start a cloud fetch. Losing focus undoes both.
				if (hasFocus) {
					slideView.setVisibility(View.VISIBLE);
					pullRefreshView.disableHeaderEvent();
				} else {
					slideView.setVisibility(View.GONE);
					pullRefreshView.enableHeaderEvent();
				}
			}
		});

		pullRefreshView = (PullToRefreshView) this.findViewById(R.id.calllog_auto_restore_list_panel);
		listView = (ListView) this.findViewById(R.id.calllog_auto_restore_list);
		listView.setAdapter(new CalllogAdapter(this));

		listView.setDivider(null);
		// A cache colour hint of 0 is transparent, which keeps the list from drawing a solid
		// background while it scrolls.
		listView.setCacheColorHint(0);

		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterRefreshListener(this);
		// The first cloud fetch starts automatically only when secureStatus is false. The same
		// guard appears in both refresh callbacks, showNoticeProgress and onPopupAction.
		if (!LaBiService.secureStatus) {
			pullRefreshView.headerRefreshing();
		}

	}

	private void updateSyncState() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.tab_window_tital);
		TextView tv = (TextView) this.findViewById(R.id.tab_window_title);
		tv.setText(this.getString(R.string.calllog_sync_title));
		syncContainer = (LinearLayout) findViewById(R.id.circle_comm_content_source_panel);
		syncContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openSlidingActivity();
			}
		});

		ImageView next = (ImageView) this.findViewById(R.id.circle_comm_titlebar_next);
		next.setVisibility(View.VISIBLE);
		next.setImageResource(R.drawable.plus_icon);

		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The plus icon picks a contact, whose numbers onActivityResult takes as request 1.
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
			}
		});

		arrowImage = (ImageView) this.findViewById(R.id.circle_comm_content_arrow);
		arrowImage.setVisibility(View.VISIBLE);
		// The arrow toggles the popup menu: it dismisses the menu when it is showing and builds a
		// new one otherwise.
		arrowImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null && popupWindow.isShowing()) {
					dismissPopup();
				} else {
					showPopupMenu();
				}
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!LaBiService.secureStatus) {
			// The header passes true and the footer passes false to the same task. Each pull
			// starts a new task instance.
			new GetCloudCalllogTask(this).execute(true);
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (!LaBiService.secureStatus) {
			new GetCloudCalllogTask(this).execute(false);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the popup's restore button is handled here. Any other id falls through to the empty
		// default.
		switch (view.getId()) {
		case R.id.circle_comm_fun_panel:
			dismissPopup();
			// 4096 is the event type that startRestore posts, so the restore screen opens only
			// when no such event is queued. Otherwise a toast says a restore is already running.
			if (SyncScheduler.getInstance().findEventByType(4096) == null) {
				Intent intent = new Intent();
				intent.setClass(this, RestoreCalllogActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.restoring_status_tips), Toast.LENGTH_LONG).show();
			}
			break;
		default:
		}
	}

	/**
	 * Confirms a search by the picked contact's numbers. Cancel sets resumeFromPassword and falls
	 * back to a text search. Continue hands the app a shallow copy of the numbers made with
	 * ArrayList.clone, hides the keyboard and opens CalllogSearchResultActivity. Continue does
	 * nothing when the list is empty.
	 */
	private void showConfirmDialog(final ArrayList numbers) {
		Builder builder = new Builder(this);
		builder.setTitle(R.string.update_sync_item_call_log);
		builder.setMessage(R.string.circle_call_log_search_notice);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						resumeFromPassword = true;
						showNoticeProgress();
					}
				});
		builder.setPositiveButton(R.string.continue_,
				new DialogInterface.OnClickListener() {
					@SuppressWarnings("unchecked")
					public void onClick(DialogInterface dialog, int which) {
						if (numbers != null && numbers.size() > 0) {
							LaBiApp.getInstance()
									.setTempDatas((ArrayList) numbers.clone());
							InputMethodManager inputMgr = (InputMethodManager) LaBiApp
									.getInstance().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputMgr.hideSoftInputFromWindow(editText
									.getWindowToken(), 0);
							Intent intent = new Intent(
									LaBiCalllogSyncActivity.this,
									CalllogSearchResultActivity.class);
							startActivity(intent);
						}
					}
				});

		builder.create().show();
	}

	// Queues a call log restore event for the given numbers.
	final void startRestore(ArrayList numbers, int mode) {
		// Each restore uses the static pageSize, 500 unless it is changed, and is posted under
		// type 4096, the type onClick checks before opening the restore screen.
		Analytics.trackEvent("call_recovery", "start", "manual");
		RestoreParams params = new RestoreParams();
		params.setMode(mode);
		params.setPageSize(pageSize);
		params.setItems(numbers);
		SyncScheduler.postRestEvent(4096, params);
	}

	/**
	 * Hides the keyboard and opens CallLogSearchActivity with the box's current text as the
	 * "search" extra. An empty box is passed on unchanged. Nothing happens while secureStatus is
	 * true.
	 */
	final void showNoticeProgress() {

		LogUtils.logInfo("LaBiCalllogSyncActivity", "doCalllogSearch() start");
		if (LaBiService.secureStatus)
			return;

		Analytics.trackEvent("call_search", "start", "manual");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		String search = editText.getText().toString();

		Intent intent = new Intent();
		intent.putExtra("search", search);
		intent.setClass(getApplicationContext(), CallLogSearchActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList numbers = null;
		// Request 1 is the contact pick. The first row of the picked contact gives
		// HAS_PHONE_NUMBER and the id, and a second query collects every phone row for that id.
		// For example, a contact with a mobile and a work number yields a list of two, and the
		// dialog appears.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// With RESULT_OK, the returned intent is expected to carry the contact URI.
				Uri result = data.getData();
				Cursor cursor = LaBiApp.getInstance().getContentResolver()
						.query(result, null, null, null, null);

				if (cursor != null) {
					if (cursor.moveToNext()) {
						int hasNumber = cursor
								.getInt(cursor
										.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
						if (hasNumber > 0) {
							String cid = cursor
									.getString(cursor
											.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
							Cursor cs = getContentResolver()
									.query(
											ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Phone.CONTACT_ID
													+ " = ?", new String[] { cid }, null);

							if (cs != null) {
								numbers = new ArrayList();
								while (cs.moveToNext()) {
									String number = cs
											.getString(cs
													.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

									numbers
											.add(number);
								}
							}

							if (cs != null) {
								cs.close();
							}
						}
					}
				}

				if (cursor != null) {
					cursor.close();
				}
			}
			// The dialog appears only when at least one number was found. A cancelled pick, a
			// contact without numbers or a failed query shows nothing.
			if (numbers != null && numbers.size() > 0) {
				showConfirmDialog(numbers);
			}
			// This is set for every request-1 result, whether or not the pick succeeded.
			resumeFromPassword = true;
		} else if (requestCode == deleteRequestCode
				&& resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			// Bundle.getInt returns 0 when the key is absent. A value of -1 means nothing is
			// removed. Otherwise, for example, 3 removes the fourth entry of items and refreshes
			// the list.
			int position = extras.getInt("positions");
			if (position != -1) {
				items.remove(position);
				CalllogAdapter adapter = (CalllogAdapter) listView.getAdapter();
				adapter.notifyDataSetChanged();
				Toast.makeText(LaBiCalllogSyncActivity.this,
						getString(R.string.delete_cloud_save_suc),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds a full-screen popup from the shared menu layout. Every panel is hidden except the
	 * restore button, which this class handles in onClick. A tap on the click area outside the
	 * menu dismisses the popup.
	 */
	@Override
	public void showPopupMenu() {
		LayoutInflater layoutInflater = this.getLayoutInflater();
		View contextView = layoutInflater.inflate(
				R.layout.circle_detail_popup_activity, null);
		LinearLayout layout = (LinearLayout) contextView
				.findViewById(R.id.circle_detail_popup_menu_list);
		LinearLayout popupClickArea = (LinearLayout)contextView.findViewById(R.id.popup_activiy_click_area);
		popupClickArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopup();				
			}
		});
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);

		LinearLayout query_search = (LinearLayout) contextView
				.findViewById(R.id.circle_comm_action_panel);
		query_search.setVisibility(View.GONE);
		LinearLayout share_call_log = (LinearLayout) contextView
				.findViewById(R.id.circle_comm_action_Expand_panel);
		share_call_log.setVisibility(View.GONE);

		LinearLayout circle_comm_setting_panel = (LinearLayout) contextView
				.findViewById(R.id.circle_comm_setting_panel);
		circle_comm_setting_panel.setVisibility(View.GONE);

		LinearLayout circle_comm_manage_circle_panel = (LinearLayout) contextView
				.findViewById(R.id.circle_comm_manage_circle_panel);
		circle_comm_manage_circle_panel.setVisibility(View.GONE);

		Singlebutton funs = (Singlebutton) layout
				.findViewById(R.id.circle_comm_fun_panel);
		funs.setLeftImage(R.drawable.restore);
		funs.setRightText(getPopupText());
		funs.setTextColorSize(getResources().getColor(
				R.color.circle_comm_popup_menu_font_color), 22);
		funs.setClickStyle();
		funs.setOnClickListener(this);

		Singlebutton more_panel = (Singlebutton) layout
				.findViewById(R.id.circle_comm_more_panel);
		more_panel.setVisibility(View.GONE);

		layout.setFocusableInTouchMode(true);

		// Measuring with unspecified constraints gives the menu a width before it is shown, which
		// the offset below needs.
		layout.measure(0, 0);
		// Setting a background drawable makes the popup close on an outside touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);

		View parent = findViewById(R.id.circle_comm_show_menu_panel);
		// The menu is pushed right by the screen width minus its own width minus 10 pixels. For an
		// anchor at the left edge, a 720-pixel screen and a 300-pixel menu give 410, so the menu's
		// right edge sits 10 pixels from the screen edge.
		int offset = getWindowManager().getDefaultDisplay().getWidth()
				- layout.getMeasuredWidth() - 10;
		popupWindow.showAsDropDown(parent, offset, 0);
		// Every dismissal resets the arrow to its closed icon.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowImage.setImageResource(R.drawable.open_tarangle_icon);
			}
		});
	}

	@Override
	public String getPopupText() {
		return getString(R.string.update_sync_item_call_log);
	}

	@Override
	public void onPopupAction() {
		// With secureStatus false, the popup action starts a header refresh. Otherwise it opens
		// the sliding activity.
		if(!LaBiService.secureStatus) {
			pullRefreshView.headerRefreshing();
		} else {
			openSlidingActivity();
		}
	}
}
