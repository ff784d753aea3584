/*
 * Binds the activity's shared static call-log list to rows of a list view. getCount and getView
 * read LaBiCalllogSyncActivity.items directly, so that list should change on the UI thread and be
 * followed by notifyDataSetChanged. Each row shows a name or number, a repeat count, a type icon,
 * a date and a short label. The row opens the call thread and the dial area opens the dialer, both
 * through the activity kept here.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.calllog.SyncItem;
import com.belvinia.labi.android.utility.FormatUtils;

public class CalllogAdapter extends BaseAdapter {
    /**
     * Package-visible so the row click listeners can start activities through it.
     */
    final LaBiCalllogSyncActivity activity;

    public CalllogAdapter(LaBiCalllogSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view can be attached before the first fetch
        // finishes.
        return (LaBiCalllogSyncActivity.items == null) ? 0 : LaBiCalllogSyncActivity.items.size();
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
        // Rows are read by position straight from the shared list, not through getItem.
        SyncItem item = (SyncItem) LaBiCalllogSyncActivity.items.get(position);
        // A recycled row still carries its old text, icon and listeners, so the fields below are
        // set again on each bind.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(LaBiApp
                    .getInstance());
            convertView = inflater
                    .inflate(R.layout.cloud_call_log_list_item, parent, false);
        }
        TextView nicknameView = (TextView) convertView
                .findViewById(R.id.nickname);
        if (!TextUtils.isEmpty(item.getName())) {
            nicknameView.setText(item.getName());
        } else if (!TextUtils.isEmpty(item.getNumber())) {
            nicknameView.setText(item.getNumber());
        }
        TextView indexView = (TextView) convertView
                .findViewById(R.id.index);
        int index = item.getIndex();
        // The count shows only above one: index 3 gives "(3)", while 1 or 0 clears the field.
        if (index > 1) {
            indexView.setText("(" + index + ")");
        } else {
            indexView.setText("");
        }
        ImageView typeView = (ImageView) convertView.findViewById(R.id.type);
        String type = item.getType();
        // Types "1", "2" and "3" pick the incoming, outgoing and missed icons, and only the missed
        // type turns the name red.
        if ("1".equals(type)) {
            typeView.setBackgroundResource(R.drawable.icn_contact_history_incoming);
            nicknameView.setTextColor(Color.WHITE);
        } else if ("2".equals(type)) {
            typeView.setBackgroundResource(R.drawable.icn_contact_history_outgoing);
            nicknameView.setTextColor(Color.WHITE);
        } else if ("3".equals(type)) {
            typeView.setBackgroundResource(R.drawable.icn_contact_history_missed);
            nicknameView.setTextColor(Color.RED);
        }

        TextView dateView = (TextView) convertView.findViewById(R.id.date);
        // The item's date goes to the Unix-seconds formatter, so it is expected in seconds, not
        // milliseconds.
        dateView.setText(FormatUtils.formatUnixSecondsDate(item.getDate()));

        TextView labelView = (TextView) convertView
                .findViewById(R.id.label);
        String hash = item.getHash();
        if (!TextUtils.isEmpty(hash)) {
            // Only the first space-separated word is shown, so "a b" gives "a". If the hash starts
            // with a space, the first piece is empty and the whole hash is shown instead.
            String[] labels = hash.split(" ");
            if (labels == null || TextUtils.isEmpty(labels[0])) {
                labelView.setText(hash);
            } else {
                labelView.setText(labels[0]);
            }
        } else {
            labelView.setText("");
        }
        @SuppressWarnings("unused")
        ImageView picView = (ImageView) convertView.findViewById(R.id.pic);
        RelativeLayout mainRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.main);
        final String number = item.getNumber();
        final String name = item.getName();
        // Rows without a number get no click listeners. Each bind sets or clears the listener,
        // replacing the one left on a recycled view.
        if (!TextUtils.isEmpty(number)) {
            // The listener captures this row's position, number and name at bind time.
            mainRelativeLayout.setOnClickListener(new CalllogItemClickListener(this,position, number,
                    name));
        } else {
            mainRelativeLayout.setOnClickListener(null);
        }

        LinearLayout dialLayout = (LinearLayout) convertView
                .findViewById(R.id.phone);
        // The dial area is optional in the layout, so a missing view is skipped rather than
        // dereferenced.
        if (dialLayout != null && !TextUtils.isEmpty(number)) {
            dialLayout.setOnClickListener(new DialClickListener(this,number));
        } else if (dialLayout != null) {
            dialLayout.setOnClickListener(null);
        }
        return convertView;
    }
}
