/*
 * Renders the activity's results as call-thread rows with a type icon, a name or number, a
 * duration and a date. Tapping a row that has a number opens the dialer through
 * CallDialClickListener.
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

class CallLogThreadAdapter extends BaseAdapter {

	final CallLogThreadActivity activity;

	CallLogThreadAdapter(CallLogThreadActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null results list counts as empty.
		return null == activity.results ? 0 : activity.results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; the row's data is read from activity.results by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.call_log_thread_item, parent,
					false);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.call_icon);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.call_thread_name);
		TextView date = (TextView) convertView.findViewById(R.id.call_thread_date_time);
		TextView duration = (TextView) convertView.findViewById(R.id.call_thread_duration);
		SyncItem item = (SyncItem) activity.results.get(position);
		String type = item.getType();
		// Types 1 and 2 set the text back to white, because a recycled row may still be red from a
		// type 3 item.
		if ("1".equals(type)) {// 已接
			icon.setImageResource(R.drawable.incoming);
			nameTextView.setTextColor(Color.WHITE);// 还原为白色
		} else if ("2".equals(type)) {// 已拨
			icon.setImageResource(R.drawable.outgoing);
			nameTextView.setTextColor(Color.WHITE);// 还原为白色
		} else if ("3".equals(type)) {// 未接
			icon.setImageResource(R.drawable.missed);
			nameTextView.setTextColor(Color.RED);// 字体标红
		}

		// The label falls back from name to number to empty text.
		if (!TextUtils.isEmpty(item.getName())) {
			nameTextView.setText(item.getName());
		} else if (!TextUtils.isEmpty(item.getNumber())) {
			nameTextView.setText(item.getNumber());
		} else {
			nameTextView.setText("");
		}

		duration.setText(FormatUtils.formatDuration(item.getDuration()));
		// The date is passed to the Unix-seconds formatter as getDate returns it.
		date.setText(FormatUtils.formatUnixSecondsDateTime(item.getDate()));

		String num = item.getNumber();
		// A row whose number is empty gets its listener cleared, so a recycled row cannot dial the
		// number it showed before.
		if (null != convertView && !TextUtils.isEmpty(num)) {
			// 拨打电话
			convertView.setOnClickListener(new CallDialClickListener(this, num));
		} else if (null != convertView) {
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

}
