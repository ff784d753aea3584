/*
 * Singlebutton row with a text label on the left and a radio button on the right, one entry of a
 * SingleRadioGroup. setLabel builds both views and stores the owning group; setSelected and
 * setUnselected keep the isSelected flag, which the group reads, in step with the radio button's
 * state.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvinia.labi.android.R;

public class SingleRadioButton extends Singlebutton {
	public RadioButton rb;
	protected boolean isSelected = false;	
	SingleRadioGroup srg;
	private String labelText;


	public SingleRadioButton(Context context) {
		super(context);
		setBottomLineVisible(false);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) left.getLayoutParams();
		params.weight = 1.0F;
		left.setLayoutParams(params);
	}

	public String getLabelText() {
		return labelText;
	}

	/**
	 * A null item leaves labelText as it was while the TextView still gets null. This must run
	 * before setSelected or setUnselected, which use rb.
	 */
	public void setLabel(CharSequence item, SingleRadioGroup srg ) {
		if (item != null) {
			labelText = item.toString();
		}
		left.removeAllViews();
		right.removeAllViews();
		rb = new RadioButton(context);
		rb.setButtonDrawable(R.drawable.radio_button_drawable);
		this.srg = srg;
		// srg is stored first, so the row handed to the click listener already holds its group.
		rb.setOnClickListener(new SingleRadioClickListener(this));
		tv = new TextView(context);
		tv.setText(item);
		tv.setTextColor(getResources().getColor(R.color.top_bar_text)); 
		tv.setTextSize(16);
		left.addView(tv);
		right.addView(rb);
	}

	public void setSelected() {
		isSelected = true;
		// rb is only changed when its selected state differs, so repeated calls do not re-check
		// it; the isSelected flag is set either way.
		if(!rb.isSelected()){
			rb.setSelected(true);
			rb.setChecked(true);
		}
	}
	
	public void setUnselected() {
		isSelected = false;
		if(rb.isSelected()) {
			rb.setSelected(false);
			rb.setChecked(false);
			rb.invalidate();
		}
	}
}
