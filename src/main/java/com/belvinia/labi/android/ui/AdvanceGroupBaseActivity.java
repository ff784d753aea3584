/*
 * Base screen for advance group pages. onCreate requests a custom title, sets the
 * advance_group_base layout, wires the title bar and exposes contentLayout for subclasses to fill.
 * It then reads advanceGroupGuid from the intent and looks up its TeamInfo through TeamManager.
 * The menu button opens a popup built by showGroupMenu, with three navigation entries, one
 * disabled according to the static selectedIndex, plus settings and recycle-bin items;
 * dismissGroupMenu closes it. onActivityResult finishes the screen only when both the result code
 * and the "operation" extra are 4 or 41.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.ui.widget.Singlebutton;

import java.util.ArrayList;

public class AdvanceGroupBaseActivity extends LabiActivity {

	/**
	 * Static, so shared by every instance: 0, 1 or 2 marks the first, second or third menu entry
	 * as the current page, and any other value marks none.
	 */
	public static int selectedIndex = 0;

	/**
	 * Static list shared by every instance for as long as the process lives.
	 */
	public static ArrayList sharedGroups = new ArrayList();

	/**
	 * Body container from advance_group_base; subclasses add their own views here after
	 * super.onCreate.
	 */
	protected LinearLayout contentLayout;

	public LinearLayout titleBar;

	protected TextView titleText;

	protected ImageView searchIcon;

	protected ImageView menuButton;

	protected TextView actionText;

	protected ImageView backIcon;

	private PopupWindow menuPopup;

	private Singlebutton menuItemFirst;

	private Singlebutton menuItemSecond;

	protected TeamInfo groupInfo = null;

	protected String advanceGroupGuid;

	/**
	 * Requires FEATURE_CUSTOM_TITLE to be requested before setContentView, as onCreate does; being
	 * private, it is not overridden by a subclass method with the same name.
	 */
	private void initTitleViews() {

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		titleText = (TextView) findViewById(R.id.textTitle);
		titleBar = (LinearLayout) findViewById(R.id.titlebar);
		titleBar.setOnClickListener(new BaseFinishClickListener(this));
		searchIcon = (ImageView) findViewById(R.id.searchIcon);
		backIcon = (ImageView) findViewById(R.id.backIcon);
		actionText = (TextView) findViewById(R.id.rightTitleButton);
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setImageResource(R.drawable.selector_constacts_add_contacts);
		menuButton.setOnClickListener(new ToggleMenuClickListener(this));
	}

	void showGroupMenu() {

		View popupBody = getLayoutInflater().inflate(
				R.layout.advance_group_list_menu, null);

		LinearLayout popupLayout = (LinearLayout) popupBody
				.findViewById(R.id.group_menu_root_layout);
		LinearLayout popupMaskLayout = (LinearLayout) popupBody
				.findViewById(R.id.mask_layout);
		popupMaskLayout
				.setOnClickListener(new HideMenuClickListener(this));
		// -1 for both sizes is MATCH_PARENT; the popup starts non-focusable and is made focusable
		// below.
		menuPopup = new PopupWindow(popupLayout, -1, -1, false);
		LinearLayout advanceMenuItemFirst = (LinearLayout) popupBody
				.findViewById(R.id.advance_group_menu_first);
		advanceMenuItemFirst
				.setOnClickListener(new OpenDynamicClickListener(this));
		LinearLayout advanceMenuItemSecond = (LinearLayout) popupBody
				.findViewById(R.id.advance_group_menu_second);
		advanceMenuItemSecond
				.setOnClickListener(new OpenContactsClickListener(this));
		LinearLayout advanceMenuItemThird = (LinearLayout) popupBody
				.findViewById(R.id.advance_group_menu_third);
		advanceMenuItemThird
				.setOnClickListener(new OpenMemberClickListener(this));
		// the entry of the current page is highlighted and disabled
		switch (selectedIndex) {
		case 0:
			advanceMenuItemFirst
					.setBackgroundResource(R.drawable.selector_safe);
			advanceMenuItemFirst.setClickable(false);
			break;
		case 1:
			advanceMenuItemSecond
					.setBackgroundResource(R.drawable.selector_safe);
			advanceMenuItemSecond.setClickable(false);
			break;
		case 2:
			advanceMenuItemThird
					.setBackgroundResource(R.drawable.selector_safe);
			advanceMenuItemThird.setClickable(false);
		}
		menuItemFirst = (Singlebutton) popupLayout
				.findViewById(R.id.group_menu_item_first);
		menuItemFirst.setLeftImage(R.drawable.selector_constacts_group_setting);
		menuItemFirst.setRightText(getString(R.string.contacts_groups_menu));
		menuItemFirst.setTextColorSize(getResources().getColor(
				R.color.item_text_color), 22);
		menuItemFirst.setClickStyle();
		menuItemFirst.setOnClickListener(new OpenSettingClickListener(this));
		menuItemSecond = (Singlebutton) popupLayout
				.findViewById(R.id.group_menu_item_second);
		menuItemSecond
				.setLeftImage(R.drawable.selector_constacts_groups_recycler_bin);
		menuItemSecond
				.setRightText(getString(R.string.contacts_groups_setting_bin));
		menuItemSecond.setTextColorSize(getResources().getColor(
				R.color.item_text_color), 22);
		menuItemSecond.setClickStyle();
		menuItemSecond.setOnClickListener(new MenuSecondClickListener(this));
		popupLayout.setFocusableInTouchMode(true);
		// measure(0, 0) uses UNSPECIFIED specs, so getMeasuredWidth below gives the layout's
		// natural width.
		popupLayout.measure(0, 0);
		// A background drawable lets PopupWindow close on outside touches and the back key.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setFocusable(true);
		menuPopup.setContentView(popupLayout);
		View headerView = findViewById(R.id.titleLayout);
		// The x offset right-aligns the popup 10 px from the screen edge: a 480 px display and a
		// 200 px popup give 480 - 200 - 10 = 270.
		int a = getWindowManager().getDefaultDisplay().getWidth()
				- popupLayout.getMeasuredWidth() - 10;
		menuPopup.showAsDropDown(headerView, a, 0);
		menuPopup.setOnDismissListener(new MenuDismissListener(this));
	}

	/**
	 * Clears the field after dismissing, so the next showGroupMenu builds a new popup.
	 */
	void dismissGroupMenu() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
			menuPopup = null;
		}
	}

	public void setGroupInfo(TeamInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	protected void showTitle(String title) {
		titleText.setText(title);
	}

	public void setAdvanceGroupGuid(String guid) {
		advanceGroupGuid = guid;
	}

	public String getAdvanceGroupGuid() {
		return advanceGroupGuid;
	}

	public TeamInfo getGroupInfo() {
		return groupInfo;
	}

	/**
	 * Both the result code and the "operation" extra must be 4 or 41 to finish: result 41 with
	 * operation 4 finishes, while result 4 with operation 7 stays open. For those result codes the
	 * data intent must carry extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 41:
		case 4:
			Bundle extras = data.getExtras();
			int optype = extras.getInt("operation");
			switch (optype) {
			case 41:
			case 4:
				finish();
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.advance_group_base);
		initTitleViews();
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);

		// The group guid comes from the intent and the TeamInfo lookup uses it right away, so
		// groupInfo reflects the team at creation time.
		setAdvanceGroupGuid(getIntent().getStringExtra("advanceGroupGuid"));
		setGroupInfo(TeamManager.getInstance().findTeam(getAdvanceGroupGuid()));

	}
}
