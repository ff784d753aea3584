/*
 * Vertical list of SingleRadioButton rows held in one RadioGroup inside the inflated
 * single_radio_group layout. Each addItem appends a row to both the list and the RadioGroup, and
 * list order gives the indices used by the lookup methods. Selection is read from each row's
 * isSelected flag, not from the RadioGroup, and checkRadioSelect clears every flagged row. The
 * padding setters act only on rows already in the list, so they must follow the addItem calls.
 */
package com.belvinia.labi.android.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiApp;
import com.belvinia.labi.android.utility.DeviceInfo;

import java.util.ArrayList;

public class SingleRadioGroup extends LinearLayout {
	
	private LinearLayout layout;
	private Context context;
	private ArrayList list=new ArrayList();
	public RadioGroup rg;
	private RadioGroup.LayoutParams params;
	public RadioGroup.OnCheckedChangeListener listener;
	
	public SingleRadioGroup(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.single_radio_group,
				this, true);
		this.context=context;
		layout=(LinearLayout)findViewById(R.id.radiogroup_layout);
		rg = new RadioGroup(context);
		params= new RadioGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	public void addItem(CharSequence item) {
		// rg is detached and re-added on every call, so layout always holds exactly one child, the
		// shared RadioGroup, and adding it never finds it already parented.
		layout.removeAllViews();
		SingleRadioButton button = new SingleRadioButton(context);
		button.getId();
		button.setLabel(item, this);
		list.add(button);
		rg.addView(button, params);
		layout.addView(rg);
	}

	public void addItem(CharSequence item, boolean isSelected) {
		layout.removeAllViews();
		SingleRadioButton button = new SingleRadioButton(context);
		button.getId();
		button.setLabel(item, this);
		// Only this row gets flagged; rows added earlier keep whatever flag they had.
		if (isSelected)
			button.setSelected();
		list.add(button);
		rg.addView(button, params);
		layout.addView(rg);
	}
	
	/**
	 * After this no row is flagged, so getChcekedIndex returns -1 until some row is selected
	 * again.
	 */
	public void checkRadioSelect(){
		for(int i=0; i<list.size(); i++) {
			SingleRadioButton srb = (SingleRadioButton)list.get(i);
			if(srb.isSelected) {
				srb.setUnselected();
			}
		}
		
	}
	
	/**
	 * Returns the first flagged row's position in insertion order, or -1 when the list is empty or
	 * nothing is flagged; with rows A, B, C and B selected it returns 1.
	 */
	public int getChcekedIndex() {
		int index = -1;
		for(int i=0 ; i<list.size() ; i++) {
			SingleRadioButton srb = (SingleRadioButton)list.get(i);
			if(srb.isSelected) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Scans for the position instead of calling list.get, so an index below 0 or at or past the
	 * size returns null rather than throwing.
	 */
	public SingleRadioButton getCheckedFromIndex(int index) {
		SingleRadioButton button = null;
		for(int i=0 ; i<list.size() ; i++) {
			if(i == index) {
				button = (SingleRadioButton)list.get(i);
				break;
			}
		}
		return button;
	}
	
	/**
	 * Same first-match rule as getChcekedIndex, but returns the row itself, or null when none is
	 * flagged.
	 */
	public SingleRadioButton getCheckedRadioButton() {
		SingleRadioButton button = null;
		for(int i=0 ; i<list.size() ; i++) {
			button = (SingleRadioButton)list.get(i);
			if(button.isSelected)  {
				return button;
			}
		}
		return null;
	}
	
	/**
	 * True once addItem has run at least once.
	 */
	public boolean hasItem(){
		if(list != null && list.size()> 0)
			return true;
		return false;
	}
	
	/**
	 * Rows added after this call keep their default left padding.
	 */
	public void setLeftViewPadding(int left,int top,int right,int bottom){
		int left2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), left);
		int top2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), top);
		int right2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), right);
		int bottom2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), bottom);
		for(int i = 0;i<list.size();i++){
			((SingleRadioButton) list.get(i)).setLeftViewPadding(left2, top2, right2, bottom2);
		}
	}

	public void setListener(RadioGroup.OnCheckedChangeListener listener2) {
		this.listener = listener2;
	}
	
	/**
	 * As with the left padding, only rows already added are changed.
	 */
	public void setRightViewPadding(int left,int top,int right,int bottom){
		int left2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), left);
		int top2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), top);
		int right2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), right);
		int bottom2 = DeviceInfo.dipToPx(LaBiApp.getInstance(), bottom);
		for(int i = 0;i<list.size();i++){
			((SingleRadioButton) list.get(i)).setRightViewPadding(left2, top2, right2, bottom2);
		}
	}
		
}
