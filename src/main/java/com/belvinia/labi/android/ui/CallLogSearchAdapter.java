/*
 * Renders search results from the activity's results list as call-log rows. Each row shows a name
 * or number, a repeat count, a call-type icon, a date and the item hash. getItem and getItemId are
 * not implemented, so code that needs a row's data reads activity.results by position instead.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.calllog.SyncItem;
import com.belvinia.labi.android.utility.FormatUtils;

class CallLogSearchAdapter extends BaseAdapter {

	final CallLogSearchActivity activity;

	CallLogSearchAdapter(CallLogSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null results list counts as empty, so the list can be shown before the first search
		// returns.
		return null == activity.results ? 0 : activity.results.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position indexes activity.results directly, and each element must be a SyncItem.
		SyncItem item = (SyncItem) activity.results.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.calllog_item, parent, false);
		}
		TextView nameTextView = (TextView) convertView.findViewById(R.id.call_name);
		// The colour is reset on every call, because a recycled row that once showed a missed call
		// would otherwise stay red.
		nameTextView.setTextColor(Color.BLACK);// 先恢复默认颜色
		// The label falls back from name to number to empty text, so a recycled row never keeps a
		// stale label.
		if (!TextUtils.isEmpty(item.getName())) {
			nameTextView.setText(item.getName());
		} else if (!TextUtils.isEmpty(item.getNumber())) {
			nameTextView.setText(item.getNumber());
		} else {
			nameTextView.setText("");
		}
		int num = item.getIndex();
		// The count is shown only when it is above one; for example 3 shows "(3)", and 1 or 0
		// clears the field.
		if (num > 1) {
			TextView pnum = (TextView) convertView.findViewById(R.id.call_pnum);
			pnum.setText("(" + num + ")");
		} else {
			((TextView) convertView.findViewById(R.id.call_pnum)).setText("");
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.call_icon);
		String type = item.getType();
		if ("1".equals(type)) {// 已接
			icon.setBackgroundResource(R.drawable.incoming);
		} else if ("2".equals(type)) {// 已拨
			icon.setBackgroundResource(R.drawable.outgoing);
		} else if ("3".equals(type)) {// 未接
			icon.setBackgroundResource(R.drawable.missed);
			nameTextView.setTextColor(Color.RED);// 字体标红
		} else {
			// Unknown type codes clear the icon background with resource id 0, so a recycled row
			// does not keep the previous icon.
			icon.setBackgroundResource(0);
		}
		TextView date = (TextView) convertView.findViewById(R.id.call_date_time);
		// The date is turned into a string and formatted as Unix seconds.
		date.setText(FormatUtils.formatUnixSecondsDateTime(String.valueOf(item.getDate())));
		String hash = item.getHash();
		// The hash is shown in the duration field, or the field is cleared when the hash is empty.
		if (!TextUtils.isEmpty(hash)) {
			((TextView) convertView.findViewById(R.id.call_duration)).setText(hash);
		} else {
			((TextView) convertView.findViewById(R.id.call_duration)).setText("");
		}
		ImageView unreadIcon = (ImageView) convertView.findViewById(R.id.call_unread_droplet);
		unreadIcon.setVisibility(View.GONE);// 搜索结果取消红色小水滴
		return convertView;
	}

}
