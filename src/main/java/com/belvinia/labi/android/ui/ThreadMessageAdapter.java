/*
 * List adapter for a conversation screen. It draws each message in MessageThreadActivity's static
 * messageCache as an incoming or outgoing bubble, picked by box value, with linkified text and the
 * send time. Load and delete tasks change the cache and then call notifyDataSetChanged on this
 * adapter.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.utility.FormatUtils;

class ThreadMessageAdapter extends BaseAdapter {

	private final int typeIncoming = 0;

	private final int typeOutgoing = 1;

	final MessageThreadActivity activity;

	ThreadMessageAdapter(final MessageThreadActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null cache counts as zero rows, so the list can be shown before the first page loads.
		return MessageThreadActivity.messageCache == null ? 0
				: MessageThreadActivity.messageCache.size();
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
	public int getItemViewType(int position) {
		final SmsItem item = (SmsItem) MessageThreadActivity.messageCache.get(position);
		final int box = item.getBox();
		// Box 1 is incoming; box 2 and any other value are outgoing, giving the two types declared
		// by getViewTypeCount.
		return box == 1 ? this.typeIncoming
				: box == 2 ? this.typeOutgoing : this.typeOutgoing;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final SmsItem item = (SmsItem) MessageThreadActivity.messageCache.get(position);
		final int box = item.getBox();
		if (box == 1) {
			// A recycled convertView always has this row's view type, so only a null one needs
			// inflating.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.activity).inflate(
						R.layout.search_thread_item_incoming_inner, null);
			}
		} else if (convertView == null) {
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.search_thread_item_outgoing_inner, null);
		}
		final TextView tvName = (TextView) convertView
				.findViewById(R.id.MessageInfo);
		final TextView tvCreateDate = (TextView) convertView
				.findViewById(R.id.CreateDate);
		if (!TextUtils.isEmpty(item.getContent())) {

			tvName.setText(item.getContent());
			Linkify.addLinks(tvName, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
			// Clearing the movement method keeps link taps from being consumed by the text, so
			// ThreadItemClickListener still gets the row click.
			tvName.setMovementMethod(null);
		} else {
			// Set explicitly so a recycled row does not keep the previous message's text.
			tvName.setText("");
		}
		tvCreateDate.setText(FormatUtils.formatUnixSecondsDateTime(String
				.valueOf(item.getDt())));

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
