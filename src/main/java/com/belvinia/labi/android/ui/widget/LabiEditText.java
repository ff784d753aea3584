/*
 * Combines an input field, a selection label and a small image button into one LinearLayout
 * inflated from a layout, and forwards text, hint and listener calls to the matching child. The
 * image button also holds caller data. Its tag holds the object from setObj or setShowDelTag, and
 * its view id holds the value from setType. Other methods show and hide the label and the button.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class LabiEditText extends LinearLayout {

	protected EditText et;

	protected TextView sp;

	protected ImageButton ib;

	protected Object object;

	protected Context context;

	protected int type = -1;

	public LabiEditText(Context context) {
		super(context);
		this.context = context;
		// Inflated with attachToRoot true, so the layout's children become children of this view
		// and can be found right afterwards.
		LayoutInflater.from(context)
				.inflate(R.layout.labiedittext, this, true);
		et = (EditText) findViewById(R.id.et);
		sp = (TextView) findViewById(R.id.sp);
		ib = (ImageButton) findViewById(R.id.ib);
	}

	public LabiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context)
				.inflate(R.layout.labiedittext, this, true);
		et = (EditText) findViewById(R.id.et);
		sp = (TextView) findViewById(R.id.sp);
		ib = (ImageButton) findViewById(R.id.ib);
	}

	public Object getObj() {
		// The tag is cast to Integer, so a non-Integer object stored by setObj makes this throw
		// ClassCastException; a missing tag returns null.
		object = (Integer) ib.getTag();
		return object;
	}

	public String getSelectionText() {
		// Also makes the label visible as a side effect.
		showSelectBlank();
		return sp.getText().toString();
	}

	public Object getShowDelTag() {
		return ib.getTag();
	}

	public TextView getSpinner() {
		return sp;
	}

	public String getText() {
		return et.getText().toString();
	}

	public String getTitle() {
		// Reads the hint set by setTitle; with no hint, getHint returns null and the toString call
		// throws.
		return et.getHint().toString();
	}

	public int getType() {
		// The type is stored as the button's view id, so before setType this returns the id from
		// the layout.
		type = ib.getId();
		return type;
	}

	public void hideDelBtn() {
		ib.setVisibility(View.INVISIBLE);
	}

	public void hideSelectBlank() {
		sp.setVisibility(View.GONE);
	}

	public void letDelBtnGone() {
		ib.setVisibility(View.GONE);
	}

	public void setDelBtnOnClickListener(OnClickListener listener) {
		ib.setOnClickListener(listener);
	}

	public void setInputType(int type) {
		et.setInputType(type);
	}

	public void setObj(Object obj) {
		// Writes the same tag as setShowDelTag, so either call replaces the other's value.
		object = obj;
		ib.setTag(object);
	}

	@Override
	public void setOnClickListener(OnClickListener onClick) {
		// Clicks and focus changes are routed to the input field, not to this layout.
		et.setOnClickListener(onClick);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener onFocus) {
		et.setOnFocusChangeListener(onFocus);
	}

	public void setSelectionText(String text) {
		showSelectBlank();
		sp.setText(text);
	}

	public void setShowDelTag(Object tag) {
		ib.setTag(tag);
	}

	public void setText(String text) {
		et.setText(text);
	}

	public void setTitle(String title) {
		et.setHint(title);
	}

	public void setType(int t) {
		type = t;
		ib.setId(type);
	}

	public void showDelBtn() {
		ib.setVisibility(View.VISIBLE);
	}

	public void showSelectBlank() {
		sp.setVisibility(View.VISIBLE);
	}
}
