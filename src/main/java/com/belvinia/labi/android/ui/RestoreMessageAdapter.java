package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.sync.sms.SmsItem;

/**
 * List adapter for the restore screen that draws each SmsItem in the activity's loadedContacts as
 * one text row. It reads the list live, so RestoreSmsLoadTask can append pages and then call
 * notifyDataSetChanged.
 */
public class RestoreMessageAdapter extends BaseAdapter {

    final RestoreMessageActivity activity;

    public RestoreMessageAdapter(RestoreMessageActivity activity){
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A list that the first page load has not yet created counts as empty.
        return activity.loadedContacts == null ? 0 : activity.loadedContacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Item lookups go straight to loadedContacts, as RestoreItemClickListener does, so this
        // returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SmsItem contactItem = (SmsItem) activity.loadedContacts.get(position);
        View view = convertView;

        // A recycled row is reused as it is, because the name text below is reset on every call.
        if (view == null) {
            LayoutInflater li = LayoutInflater.from(LaBiApp.getInstance());
            view = li.inflate(R.layout.restore_sms_list_item, parent, false);

        }
        TextView contactView = (TextView) view.findViewById(R.id.name);
        String itemName = "";
        // The label falls back from alias to phone number to an empty string, and a count over 1
        // is appended: alias "Work" with 4 messages becomes "Work (4" followed by the msg_times
        // string and ")".
        if (!TextUtils.isEmpty(contactItem.getAlias())) {
            itemName = contactItem.getAlias();
        } else if (!TextUtils.isEmpty(contactItem.getPnum())) {
            itemName = contactItem.getPnum();
        }
        itemName =
            contactItem.getTotalCount() > 1 ? (itemName + " (" + contactItem.getTotalCount() + PushOpener
                .getString(R.string.msg_times) + ")")
                : itemName;
        contactView.setText(itemName);
        return view;
    }
}
