/*
 * Adapter for the bound-account list. Each row is inflated from bind_manager_row and shows one
 * string item next to an unbind button. Rows are recycled through a BindManagerViewHolder stored
 * in the view tag. The button gets an UnbindClickListener that carries the row position and leads
 * on to confirmation and UnbindTask.
 */
package com.belvinia.labi.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvinia.labi.android.R;

import java.util.List;

class BindManagerAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	final BindManagerActivity activity;

	/**
	 * The list items must be CharSequence values, because getView casts them for display and the
	 * unbind path casts them to String.
	 */
	public BindManagerAdapter(BindManagerActivity activity, Context context, int resource, List objects,
			boolean select) {
		super(context, resource, objects);
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BindManagerViewHolder holder = null;

		if (null == view) {
			// The row is inflated with no parent, and the holder is filled once here so later
			// reuse skips the findViewById lookups.
			view = inflater.inflate(R.layout.bind_manager_row, null);
			holder = new BindManagerViewHolder(activity);
			holder.nameText = (TextView) view.findViewById(R.id.bm_item_name);
			holder.unbindButton = (Button) view.findViewById(R.id.bm_item_unbind_button);
			view.setTag(holder);// 将view显示指定的标签中
		} else {
			holder = (BindManagerViewHolder) view.getTag();/*
															 * 如果convertView已经创建,并获取与其关联的标签,并且标签是ViewHolder对象的实例
															 * 如果这个不满足,我们还不能将标签与Holder对象联系起来
															 * ,这时我们肯定不能重用 ConvertView,在这种情况下,只能再生成新的view对象,这也就是说程序为什么在重用convertView之前需要测试convertView是否是null.
															 */
		}

		// A recycled row keeps its old text, so the label is set on every call.
		holder.nameText.setText((CharSequence) getItem(position));
		// A fresh listener is attached each time, so a recycled button always carries the current
		// position rather than the one it was first built for.
		holder.unbindButton.setOnClickListener(new UnbindClickListener(this, position));
		return view;
	}

}
