/*
 * Builds a custom alert dialog from one layout and lays out its title, message, custom view, list
 * and button panels only when show() runs. The setters, usually chained through the nested
 * Builder, fill those panels. The button setters queue at most two name/listener pairs. show()
 * turns them into one or two visible buttons, whose Messages are obtained from a DialogHandler
 * that calls the caller's listener. The list setters build a ListView and place it in the custom
 * frame through setView.
 */
package com.belvinia.labi.android.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.IconTextItem;
import com.belvinia.labi.android.utility.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class LaBiAlertDialog extends Dialog {

	private static final String TAG = "LaBiAlertDialog";
	
	/**
	 * Context from construction; it is used for resources and list views, and it is passed to
	 * listIconAdapter, which casts it to Activity.
	 */
	protected Context mContext;
	private TextView mAlertDialogTextView;
	private CharSequence mTitle;
	TextView mMessageTextView;
	CharSequence mMessage;

	private ImageView mIconImageView;
	private Drawable mIcon;

	/**
	 * custom is the frame that receives setView content; customPanel wraps it and is shown only
	 * when a view was set.
	 */
	private FrameLayout customPanel, custom, custom2;

	private LinearLayout buttonPanelLayout, twoButtonLayout;

	private LinearLayout topPanelLayout;
	private View addView;

	private LinearLayout contentPanelLayout;

	private ScrollView scrollView;

	/**
	 * Pending buttons as ButtonBean entries, oldest first; setPositiveButton keeps at most two,
	 * and setupButtons reads indexes 0 and 1.
	 */
	private List buttonData;

	private Button mButton1, mButton2, mButton3;

	private View view3;
	
	private String progressTitle = null;
	private String progressMessage = null;

	/**
	 * Created in the constructor with the no-argument Handler constructor, so it is bound to the
	 * Looper of the thread that builds the dialog.
	 */
	Handler mHandler;

	Dialog mDialog;

	/**
	 * Set true by setupButtons once any button exists; nothing here sets it back to false.
	 */
	boolean hasButton = false;

	/**
	 * Set by setSingleChoiceItems before the list is built; for text lists it picks the
	 * single-choice row layout and the choice mode.
	 */
	private boolean mIsSingleChoice = false;
	
	/**
	 * One listener instance shared by every button view that setupButtons wires up.
	 */
	View.OnClickListener mButtonHandler = new AlertButtonClickListener(this);

	protected LaBiAlertDialog(Context context) {
		super(context, R.style.LaBiAlertDialogTheme_white);
		mContext = context;
		// The no-title feature must be requested before setContentView, because the platform
		// rejects feature requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.labi_alert_dialog2);
		mHandler = new DialogHandler(this);
		mDialog = this;
		// findViews must run after setContentView, or every lookup returns null.
		findViews();
	}

	protected LaBiAlertDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.labi_alert_dialog2);
		mHandler = new DialogHandler(this);
		mDialog = this;
		findViews();
	}

	private void findViews() {
		mIconImageView = (ImageView) findViewById(R.id.alert_icon);
		mAlertDialogTextView = (TextView) findViewById(R.id.alert_title);
		mMessageTextView = (TextView) findViewById(R.id.alert_message);
		topPanelLayout = (LinearLayout) findViewById(R.id.top_panel);
		contentPanelLayout = (LinearLayout) findViewById(R.id.contentPanel);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		// A fresh button queue for each dialog; the button views found below are configured only
		// later, in setupButtons.
		buttonData = new ArrayList();
		buttonPanelLayout = (LinearLayout) findViewById(R.id.buttonPanel);
		twoButtonLayout = (LinearLayout) findViewById(R.id.twoButtonsLayout);
		mButton1 = (Button) findViewById(R.id.button1);
		mButton2 = (Button) findViewById(R.id.button2);
		mButton3 = (Button) findViewById(R.id.button3);
		customPanel = (FrameLayout) findViewById(R.id.customPanel);
		custom = (FrameLayout) findViewById(R.id.custom);
		view3 = findViewById(R.id.view3);
	}

//========================= 静态方法 ===========================
	
	public static Dialog buildDialog(Context context, String title,
			String message, String cancelText, String confirmText,
			OnClickListener listener) {
		// A null text skips that button. When both texts are given, the cancel text is queued
		// first, so it lands on button1 and the confirm text on button2. The one listener serves
		// both buttons and tells them apart by its which argument.
		Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (cancelText != null)
		  builder.setNegativeButton(cancelText, listener);
		if (confirmText != null)
		  builder.setPositiveButton(confirmText, listener);
		return builder.create();
	}

// ========================== 私有初始化方法 ================================
	
	private void createListView(IconTextItem[] items, int checkedItem,
			final DialogInterface.OnClickListener listener) {
		// Rows come from IconTextItem data through listIconAdapter; this list is always
		// single-choice, unlike the text variant.
		listIconAdapter adapter = new listIconAdapter(
				this, mContext, R.layout.labi_icon_list_item, items);
		ListView listView = new ListView(mContext);
		listView.setAdapter(adapter);
		Drawable divider = new ColorDrawable(Color.parseColor("#d1d1d1"));
		listView.setDivider(divider);
		listView.setDividerHeight(DeviceUtils.dpToPx(mContext, 1));
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		// The pre-check applies only when 0 <= checkedItem < items.length; -1 or an out-of-range
		// index leaves no row checked. Example: checkedItem 2 with 3 items checks the third row
		// and scrolls to it.
		if (checkedItem > -1) {
			if (checkedItem < items.length) {
				listView.setItemChecked(checkedItem, true);
				listView.setSelection(checkedItem);
			}
		}
		// -1 is 0xFFFFFFFF, opaque white; it is used for both the background and the cache hint,
		// so scrolling draws on the same colour.
		listView.setBackgroundColor(-1);
		listView.setCacheColorHint(-1);
		if (listener != null) {
			listView.setOnItemClickListener(new AlertListItemClickHandler(this,
					listener));
		}

		// Padding is zeroed so the list fills the custom frame edge to edge; setView appends, so a
		// second list call adds another child to the same frame.
		custom.setPadding(0, 0, 0, 0);
		setView(listView);
	}

	private void createListView(CharSequence[] items, int checkedItem,
			final DialogInterface.OnClickListener listener) {
		ListView listView = new ListView(mContext);
		// mIsSingleChoice must already be set at this point; setSingleChoiceItems sets it before
		// calling, while setItems leaves it as it was.
		int layoutId = R.layout.labi_select_dialog_item;
		if (mIsSingleChoice) {
			// single choice layout
			layoutId = R.layout.labi_select_dialog_singlechoice;
		}
		// Each row's text goes into the view with id text1 inside the chosen row layout.
		ArrayAdapter adapter = new ArrayAdapter(mContext, layoutId,
				R.id.text1, items);
		listView.setAdapter(adapter);
		Drawable divider = new ColorDrawable(Color.parseColor("#d1d1d1"));
		listView.setDivider(divider);
		listView.setDividerHeight(DeviceUtils.dpToPx(mContext, 1));
		// Choice mode and the checked row apply only in single-choice mode; a plain item list
		// ignores checkedItem.
		if (mIsSingleChoice) {
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			if (checkedItem > -1) {
				if (checkedItem < items.length) {
					listView.setItemChecked(checkedItem, true);
					listView.setSelection(checkedItem);
				}
			}
		}
		listView.setBackgroundColor(-1);
		listView.setCacheColorHint(-1);
		if (listener != null) {
			listView.setOnItemClickListener(new AlertListItemClickListener(this,
					listener));
		}

		custom.setPadding(0, 0, 0, 0);
		setView(listView);
	}

	/**
	 * Only toggles the enabled flag of the message ScrollView.
	 */
	final void setScrollView(boolean enable) {
		scrollView.setEnabled(enable);
	}

	/**
	 * Runs on every show() and turns the queued entries into button views. One entry uses the wide
	 * button3 and makes the pair layout INVISIBLE, so the pair still keeps its space. Two entries
	 * use button1 and button2. Each Message is obtained from mHandler with the which code as what
	 * and the listener as obj, so it targets DialogHandler.
	 */
	private void setupButtons() {
		int buttonCount = buttonData.size();

		if (buttonCount == 0) {
			// With no entries, the whole button panel is removed from the layout.
			buttonPanelLayout.setVisibility(View.GONE);
		} else {
			hasButton = true;
			if (buttonCount == 1) {
				twoButtonLayout.setVisibility(View.INVISIBLE);
				mButton3.setVisibility(View.VISIBLE);
				mButtonPositive = mButton3;
				mButton3.setText(((ButtonBean) buttonData.get(0)).getButtonName());
				positiveButtonMessage = mHandler
						.obtainMessage(
								DialogInterface.BUTTON_POSITIVE,
								((ButtonBean) buttonData.get(0)).getListener());
				mButtonPositive.setOnClickListener(mButtonHandler);
				
			} else if (buttonCount == 2) {
				// Index 0 always gets button1 and BUTTON_POSITIVE, and index 1 gets button2 and
				// BUTTON_NEGATIVE, whichever setter queued them.
				twoButtonLayout.setVisibility(View.VISIBLE);
				mButton3.setVisibility(View.INVISIBLE);
				mButton1.setText(((ButtonBean) buttonData.get(0)).getButtonName());
				mButtonPositive = mButton1;
				positiveButtonMessage = mHandler
						.obtainMessage(
								DialogInterface.BUTTON_POSITIVE,
								((ButtonBean) buttonData.get(0)).getListener());
				mButtonPositive.setOnClickListener(mButtonHandler);
				mButton2.setText(((ButtonBean) buttonData.get(1)).getButtonName());
				mButtonNegative = mButton2;
				negativeButtonMessage = mHandler
						.obtainMessage(
								DialogInterface.BUTTON_NEGATIVE,
								((ButtonBean) buttonData.get(1)).getListener());
				mButtonNegative.setOnClickListener(mButtonHandler);
			}
		}
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public void setBaseLineGone() {
		// INVISIBLE hides view3 but keeps its space in the layout.
		view3.setVisibility(View.INVISIBLE);
	}

	public void setIcon(int id) {
		// The drawable is set as the icon view's background, not as its image source.
		mIcon = mContext.getResources().getDrawable(id);
		mIconImageView.setBackgroundDrawable(mIcon);
	}

	public void setItems(CharSequence[] items,
			DialogInterface.OnClickListener listener) {
		// -1 means no pre-checked row; the list is single-choice only if a single-choice setter
		// ran earlier on this dialog.
		createListView(items, -1, listener);
	}

	public void setMessage(int messageResId) {
		mMessage = mContext.getResources().getString(messageResId);
		mMessageTextView.setText(mMessage);
	}

	public void setMessage(CharSequence message) {
		// mMessage also decides in show() whether the content panel appears; a null message hides
		// it.
		mMessage = message;
		mMessageTextView.setText(mMessage);
	}

	public void setNegativeButton(int msgId, OnClickListener listener) {
		// Delegates to the positive setter, so both kinds of button share one queue, and only
		// their order decides which view and which code each gets.
		setPositiveButton(msgId, listener);
	}

	public void setNegativeButton(String name, OnClickListener listener) {
		setPositiveButton(name, listener);
	}

	public void setPositiveButton(int msgId, OnClickListener listener) {
		setPositiveButton(mContext.getResources().getString(msgId), listener);
	}

	public void setPositiveButton(String name, OnClickListener listener) {

		// An empty or null name is ignored; a null listener is replaced by an AlertDismissListener
		// bound to this dialog.
		if (!TextUtils.isEmpty(name)) {
			ButtonBean bean = new ButtonBean(name,
					(listener == null) ? new AlertDismissListener(this)
							: listener);
			// drop the oldest entries so at most two remain after the add
			for (int size = buttonData.size(); size >= 2; size = buttonData.size()) {
				// Example: with [A, B] queued, adding C removes A and leaves [B, C]; with [A]
				// queued, nothing is removed and the result is [A, C].
				buttonData.remove(0);
			}
			buttonData.add(bean);
		}

	}

	public void setSingleChoiceItems(IconTextItem[] items, int checkedItem,
			DialogInterface.OnClickListener listener) {
		// The flag stays set, so a later text list on this dialog would also be single-choice.
		mIsSingleChoice = true;
		createListView(items, checkedItem, listener);
	}

	public void setSingleChoiceItems(CharSequence[] items, int checkedItem,
			DialogInterface.OnClickListener listener) {
		mIsSingleChoice = true;
		createListView(items, checkedItem, listener);
	}

	@Override
	public void setTitle(int titleId) {
		mTitle = mContext.getResources().getString(titleId);
		mAlertDialogTextView.setText(mTitle);
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title hides the top panel on the next show().
		mTitle = title;
		mAlertDialogTextView.setText(mTitle);
	}

	public void setView(View view) {
		// addView records only the latest view, for show(); passing null hides the panel on the
		// next show but leaves earlier children in the frame. Each non-null call adds another
		// child that fills the frame.
		addView = view;
		if (addView != null) {
			custom.addView(addView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Panels are hidden or made visible again on each call, so a later show() after setting a
	 * title brings the top panel back.
	 */
	@Override
	public void show() {
		if (mTitle == null) {
			topPanelLayout.setVisibility(View.GONE);
		} else {
			topPanelLayout.setVisibility(View.VISIBLE);
		}

		// Only visibilities change here; the message text was already set when its setter ran.
		if (mMessage != null) {
			contentPanelLayout.setVisibility(View.VISIBLE);
			mMessageTextView.setVisibility(View.VISIBLE);
		} else {
			contentPanelLayout.setVisibility(View.GONE);
		}

		if (addView == null) {
			customPanel.setVisibility(View.GONE);
		} else {
			customPanel.setVisibility(View.VISIBLE);
		}
		// Buttons are built from the queue as it stands now; button setters called after show()
		// take effect only on the next show().
		setupButtons();
		
		// Any exception from the platform show is printed and swallowed, so the caller gets no
		// signal that the window did not appear.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Set by setupButtons to the views that carry each role; with one button, only mButtonPositive
	 * is assigned.
	 */
	Button mButtonNegative;
	Button mButtonPositive;
	/**
	 * Messages bound to mHandler, obtained again on every setupButtons call.
	 */
	Message  negativeButtonMessage,positiveButtonMessage;

	/**
	 * Creates the dialog in its constructor and applies each setter to it at once. create() and
	 * show() return that same instance, so one Builder never yields two separate dialogs.
	 */
	public static class Builder {

		private LaBiAlertDialog dialog;
	
		public Builder(Context context) {
			dialog = new LaBiAlertDialog(context);
		}

		public Builder(Context context, int theme) {
			dialog = new LaBiAlertDialog(context, theme);
		}

		public LaBiAlertDialog create() {
			return dialog;
		}

		public Builder setBaseLineGone() {
			dialog.setBaseLineGone();
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			dialog.setCanceledOnTouchOutside(cancel);
			return this;
		}

		public Builder setClickMessage(CharSequence message) {
			// Like setMessage, but it also installs LinkMovementMethod so links in the text
			// respond to taps; it writes the dialog's fields directly.
			dialog.mMessage = message;
			dialog.mMessageTextView.setText(dialog.mMessage);
			dialog.mMessageTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
			return this;
		}

		public Builder setIconChoiceItems(IconTextItem[] items,
				int checkedItem, DialogInterface.OnClickListener listener) {
			dialog.setSingleChoiceItems(items, checkedItem, listener);
			return this;
		}

		public Builder setItems(CharSequence[] items,
				DialogInterface.OnClickListener listener) {
			dialog.setItems(items, listener);
			return this;
		}

		public Builder setMessage(int messageResId) {
			dialog.setMessage(messageResId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setNegativeButton(int resId,
				DialogInterface.OnClickListener listener) {
			dialog.setNegativeButton(resId, listener);
			return this;
		}

		public Builder setNegativeButton(String name,
				DialogInterface.OnClickListener listener) {
			dialog.setNegativeButton(name, listener);
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
			dialog.setOnKeyListener(keyListener);
			return this;
		}

		public Builder setPositiveButton(int resId,
				DialogInterface.OnClickListener listener) {
			dialog.setPositiveButton(resId, listener);
			return this;
		}

		public Builder setPositiveButton(String name,
				DialogInterface.OnClickListener listener) {
			dialog.setPositiveButton(name, listener);
			return this;
		}

		public Builder setScrollView(boolean enable) {
			dialog.setScrollView(enable);
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items,
				int checkedItem, DialogInterface.OnClickListener listener) {
			dialog.setSingleChoiceItems(items, checkedItem, listener);
			return this;
		}

		public Builder setTitle(int titleId) {
			dialog.setTitle(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setView(View view) {
			dialog.setView(view);
			return this;
		}

		public LaBiAlertDialog show() {
			// Shows the dialog and returns it, so no separate create() call is needed.
			dialog.show();
			return dialog;
		}

	}

	/**
	 * Runs a button's listener (what is BUTTON_POSITIVE or BUTTON_NEGATIVE, obj the listener) and
	 * dismisses the dialog in obj on what 1, which AlertButtonClickListener posts after each click.
	 */
	static class DialogHandler extends Handler {
		final LaBiAlertDialog dialog;

		DialogHandler(LaBiAlertDialog dialog) {
			this.dialog = dialog;
		}

		public void handleMessage(Message msg) {
			// The listener receives this dialog and the what code as its which argument, and a
			// message with no listener does nothing. For what 1, obj must be a DialogInterface;
			// any other what is ignored.
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
				if (msg.obj != null)
					((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
				break;
			case 1:
				((DialogInterface) msg.obj).dismiss();
				break;
			}
		}
	}

	/**
	 * Array adapter for IconTextItem rows; the context must be an Activity, because getView takes
	 * its inflater from it.
	 */
	public static class listIconAdapter extends ArrayAdapter {

		IconTextItem[] data = null;

		int layoutResourceId;
	
		Context context;
	
		final LaBiAlertDialog dialog;

		public listIconAdapter(LaBiAlertDialog labiAlertDialog,
				Context context, int textViewResourceId, IconTextItem[] objects) {
			super(context, textViewResourceId, objects);
			dialog = labiAlertDialog;
			layoutResourceId = textViewResourceId;
			this.context = context;
			data = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			IconListViewHolder holder = null;
			// Rows are recycled. Only when convertView is null is a new row inflated and its icon
			// and text views cached in a holder set as the tag; a reused row reads that holder
			// back.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new IconListViewHolder(this);
				holder.icon = (ImageView) row.findViewById(R.id.icon);
				holder.text = (TextView) row.findViewById(R.id.text1);
				row.setTag(holder);
			} else {
				holder = (IconListViewHolder) row.getTag();
			}
			// Rows are read straight from the array; the adapter's count comes from the same
			// array, so position stays in range.
			IconTextItem item = data[position];
			holder.text.setText(item.text);
			holder.icon.setImageDrawable(item.icon);
			return row;
		}

	}
}
