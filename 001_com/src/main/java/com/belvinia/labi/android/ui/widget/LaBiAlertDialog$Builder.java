package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.belvinia.labi.android.ui.IconTextItem;

/**
 * Builds its dialog at construction, and the setters change it in place. create() returns that
 * same instance every time, so one builder never yields two dialogs.
 */
public class LaBiAlertDialog$Builder {

	private LaBiAlertDialog dialog;
	
	public LaBiAlertDialog$Builder(Context context) {
		dialog = new LaBiAlertDialog(context);
	}

	public LaBiAlertDialog$Builder(Context context, int theme) {
		dialog = new LaBiAlertDialog(context, theme);
	}

	public LaBiAlertDialog create() {
		return dialog;
	}

	public LaBiAlertDialog$Builder setBaseLineGone() {
		dialog.setBaseLineGone();
		return this;
	}

	public LaBiAlertDialog$Builder setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Sets the message field and view directly, without setMessage. LinkMovementMethod makes links
	 * in the text respond to taps.
	 */
	public LaBiAlertDialog$Builder setClickMessage(CharSequence message) {
		dialog.mMessage = message;
		dialog.mMessageTextView.setText(dialog.mMessage);
		dialog.mMessageTextView.setMovementMethod(LinkMovementMethod
				.getInstance());
		return this;
	}

	/**
	 * Always single choice. checkedItem follows the same range rule as setSingleChoiceItems.
	 */
	public LaBiAlertDialog$Builder setIconChoiceItems(IconTextItem[] items,
			int checkedItem, DialogInterface.OnClickListener listener) {
		dialog.setSingleChoiceItems(items, checkedItem, listener);
		return this;
	}

	public LaBiAlertDialog$Builder setItems(CharSequence[] items,
			DialogInterface.OnClickListener listener) {
		dialog.setItems(items, listener);
		return this;
	}

	public LaBiAlertDialog$Builder setMessage(int messageResId) {
		dialog.setMessage(messageResId);
		return this;
	}

	public LaBiAlertDialog$Builder setMessage(CharSequence message) {
		dialog.setMessage(message);
		return this;
	}

	public LaBiAlertDialog$Builder setNegativeButton(int resId,
			DialogInterface.OnClickListener listener) {
		dialog.setNegativeButton(resId, listener);
		return this;
	}

	public LaBiAlertDialog$Builder setNegativeButton(String str,
			DialogInterface.OnClickListener listener) {
		dialog.setNegativeButton(str, listener);
		return this;
	}

	public LaBiAlertDialog$Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
		dialog.setOnKeyListener(keyListener);
		return this;
	}

	public LaBiAlertDialog$Builder setPositiveButton(int resId,
			DialogInterface.OnClickListener listener) {
		dialog.setPositiveButton(resId, listener);
		return this;
	}

	public LaBiAlertDialog$Builder setPositiveButton(String str,
			DialogInterface.OnClickListener listener) {
		dialog.setPositiveButton(str, listener);
		return this;
	}

	public LaBiAlertDialog$Builder setScrollView(boolean enable) {
		dialog.setScrollView(enable);
		return this;
	}

	public LaBiAlertDialog$Builder setSingleChoiceItems(CharSequence[] items,
			int checkedItem, DialogInterface.OnClickListener listener) {
		dialog.setSingleChoiceItems(items, checkedItem, listener);
		return this;
	}

	public LaBiAlertDialog$Builder setTitle(int titleId) {
		dialog.setTitle(titleId);
		return this;
	}

	public LaBiAlertDialog$Builder setTitle(CharSequence title) {
		dialog.setTitle(title);
		return this;
	}

	public LaBiAlertDialog$Builder setView(View view) {
		dialog.setView(view);
		return this;
	}

	/**
	 * Same instance as create(), already shown, and any show failure is swallowed.
	 */
	public LaBiAlertDialog show() {
		dialog.show();
		return dialog;
	}

}
