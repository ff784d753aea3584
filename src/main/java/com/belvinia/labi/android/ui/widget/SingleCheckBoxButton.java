/*
 * Singlebutton row with a text label on the left and a checkbox on the right. The constructor
 * gives the left container the spare width; setLabel builds both child views, so it must run
 * before isChecked, setChecked, setCheckListener or setTextColorSize, which all use views it
 * creates.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class SingleCheckBoxButton extends Singlebutton {
	private CheckBox check;

	public SingleCheckBoxButton(Context context) {
		super(context);
		setBottomLineVisible(false);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) left.getLayoutParams();
		// Weight 1 hands the left container the row's leftover width.
		params.weight = 1.0F;
		left.setLayoutParams(params);
	}

	public boolean isChecked() {
		return check.isChecked();
	}

	public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
		check.setOnCheckedChangeListener(listener);
	}

	/**
	 * On an unchecked box this fires the listener registered through setCheckListener.
	 */
	public void setChecked(){
		check.setChecked(true);
	}
	
	public void setLabel(String item) {
		// Both sides are cleared first, so a second setLabel replaces the label and the checkbox;
		// the new CheckBox starts unchecked with no listener, so setCheckListener has to be called
		// again.
		left.removeAllViews();
		right.removeAllViews();
		tv = new TextView(context);
		tv.setText(item);
		tv.setTextColor(getResources().getColor(R.color.top_bar_text));
		tv.setTextSize(16);
		left.addView(tv);
		check = new CheckBox(context);
		check.setButtonDrawable(R.drawable.checkbox);
		right.addView(check);
	}
	
	@Override
	public void setTextColorSize(int color, int textSize) {
		tv.setTextColor(color);
		tv.setTextSize(textSize);
	}

}
