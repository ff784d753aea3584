/*
 * Shows the activity's callLogs list, one row per SyncItem. Each row's text is the item's name or,
 * if that is empty, its number. The count is read from the activity on each call, so
 * notifyDataSetChanged must follow any change to the list for the rows to match. getItem returns
 * null and getItemId returns 0 for every row.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.calllog.SyncItem;

public class CalllogListAdapter extends BaseAdapter {

    final RestoreCalllogActivity activity;

    public CalllogListAdapter(final RestoreCalllogActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data loads.
        return activity.callLogs == null ? 0 : activity.callLogs.size();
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
        SyncItem item = (SyncItem) activity.callLogs.get(position);
        if (convertView == null) {
            // Inflates only when no recycled row is offered; a reused row keeps its layout and
            // only gets new text.
            convertView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.labi_select_dialog_muplchoice, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.calllog_list_item_name);
        // Stays null when both name and number are empty.
        String name = null;
        if (!TextUtils.isEmpty(item.getName())) {
            name = item.getName();
        } else if (!TextUtils.isEmpty(item.getNumber())) {
            name = item.getNumber();
        }

        // An index above 1 appends the number and a resource suffix in brackets, e.g. index 3
        // gives the name followed by " (3" plus the suffix and ")".
        if (item.getIndex() > 1) {
            name += " (" + item.getIndex() + PushOpener.getString(R.string.calllog_index_suffix) + ")";
        }

        tvName.setText(name);
        return convertView;
    }
}
