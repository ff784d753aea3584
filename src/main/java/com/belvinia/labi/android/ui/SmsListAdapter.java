/*
 * Shows the message sync screen's shared static selectedMessages list as rows of name, count, text
 * and time. Each row gets an SmsItemClickListener bound to its position and number, so tapping
 * opens that thread. getItem and getItemId return null and 0 rather than item data, so callers
 * must read items from selectedMessages directly.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinia.labi.android.sync.sms.SmsItem;
import com.belvinia.labi.android.utility.FormatUtils;

public class SmsListAdapter extends BaseAdapter {
    final LaBiMessageSyncActivity activity;

    public SmsListAdapter(final LaBiMessageSyncActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return LaBiMessageSyncActivity.selectedMessages == null ? 0 : LaBiMessageSyncActivity.selectedMessages.size();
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
        // No null check here; this relies on getCount returning 0 while selectedMessages is null.
        final SmsItem item = (SmsItem) LaBiMessageSyncActivity.selectedMessages.get(position);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.labi_sms_item, parent, false);
        }

        final TextView name = (TextView) view.findViewById(R.id.name);
        // The name falls back from alias to phone number. If both are empty, the name is cleared
        // because rows are recycled.
        if (!TextUtils.isEmpty(item.getAlias())) {
            name.setText(item.getAlias());
        } else if (!TextUtils.isEmpty(item.getPnum())) {
            name.setText(item.getPnum());
        } else {
            name.setText("");
        }

        final TextView count = (TextView) view.findViewById(R.id.count);
        // A count of 1 or less shows nothing, while a count of 5 shows "(5)".
        if (item.getTotalCount() > 1) {
            count.setText("(" + item.getTotalCount() + ")");
        } else {
            count.setText("");
        }

        final TextView content = (TextView) view.findViewById(R.id.content);
        if (!TextUtils.isEmpty(item.getContent())) {
            content.setText(item.getContent());
        } else {
            content.setText("");
        }

        final TextView time = (TextView) view.findViewById(R.id.time);
        // dt is turned into a string and passed to the Unix-seconds formatter.
        final String dtStr = String.valueOf(item.getDt());
        time.setText(FormatUtils.formatUnixSecondsDate(dtStr));

        final String number = item.getPnum();
        // The alias passed to the thread screen falls back to the number, matching the displayed
        // name when an alias is missing.
        final String alias = (TextUtils.isEmpty(item
                .getAlias())) ? number : item.getAlias();
        // Rows without a number get their listener cleared, since a recycled view may still carry
        // one from an earlier row.
        if (view != null && !TextUtils.isEmpty(number)) {
            view.setOnClickListener(new SmsItemClickListener(this, position, number, alias));
        } else if (view != null) {
            view.setOnClickListener(null);
        }
        return view;
    }

}
