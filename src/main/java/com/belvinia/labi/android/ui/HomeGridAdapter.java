package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Main page grid. Its items are the fragment's ready-made buttons (the sync tiles, then one per
 * team), each shown as it is; the fragment refills the same list and calls notifyDataSetChanged.
 */
class HomeGridAdapter extends BaseAdapter {

	final MainPageFragment fragment;
	private final List buttons;

	HomeGridAdapter(MainPageFragment fragment, List buttons) {
		this.fragment = fragment;
		this.buttons = buttons;
	}

	@Override
	public int getCount() {
		return buttons.size();
	}

	@Override
	public Object getItem(int position) {
		return buttons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (View) buttons.get(position);
	}
}
