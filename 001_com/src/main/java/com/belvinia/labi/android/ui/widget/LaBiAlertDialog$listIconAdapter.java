package com.belvinia.labi.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.IconTextItem;

/**
 * Adapter for IconTextItem rows. Each row's icon and text come from data[position].
 */
public class LaBiAlertDialog$listIconAdapter extends ArrayAdapter {

	IconTextItem[] data = null;

	int layoutResourceId;
	
	Context context;
	
	final LaBiAlertDialog dialog;

	public LaBiAlertDialog$listIconAdapter(LaBiAlertDialog labiAlertDialog,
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
		if (row == null) {
			// The context is cast to Activity, so this adapter must be built with an Activity
			// context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			// The holder is stored as the row's tag, so recycled rows skip the findViewById
			// lookups.
			holder = new IconListViewHolder(this);
			holder.icon = (ImageView) row.findViewById(R.id.icon);
			holder.text = (TextView) row.findViewById(R.id.text1);
			row.setTag(holder);
		} else {
			holder = (IconListViewHolder) row.getTag();
		}
		IconTextItem item = data[position];
		holder.text.setText(item.text);
		holder.icon.setImageDrawable(item.icon);
		return row;
	}

}
