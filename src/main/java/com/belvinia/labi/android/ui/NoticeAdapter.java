/*
 * List adapter over the notice activity's notices list. The list is read on every call, so the
 * activity can replace it and call notifyDataSetChanged. Each row shows a notice summary, colors
 * the user name at its start and the detail at its end, and gets a click listener holding the
 * notice and its position.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.notice.Notice;

class NoticeAdapter extends BaseAdapter {

    final NoticeActivity owner;

    NoticeAdapter(NoticeActivity activity) {
        this.owner = activity;
    }

    public Notice getNoticeAt(int index) {
        // Each element is cast when read; an element that is not a Notice throws
        // ClassCastException.
        return (Notice) owner.notices.get(index);
    }

    @Override
    public int getCount() {
        return owner.notices.size();
    }

    @Override
    public Object getItem(int position) {
        return getNoticeAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Notice info = getNoticeAt(position);
        if (convertView == null) {
            // Rows are inflated with the application context, and a recycled row is reused without
            // being inflated again.
            convertView = LayoutInflater.from(LaBiApp.getInstance()).inflate(R.layout.notice_listitem, parent,
                    false);
        }
        TextView groupNameText = null;
        groupNameText = (TextView) convertView.findViewById(R.id.TX_GroupName);
        // Without a user name the summary is shown plain; an empty summary sets empty text, so a
        // recycled row loses its old text.
        if (info.getUserName() == null) {
            if(!TextUtils.isEmpty(info.getSummary()))
                groupNameText.setText(info.getSummary());
            else
                groupNameText.setText("");
        } else {
            // The spans assume the summary begins with the user name and ends with the detail.
            // Example: summary "Ann joined Team" (15 chars) and detail "Team" (4) color chars 11
            // to 15.
            SpannableString ss = new SpannableString(info.getSummary());
            if(!TextUtils.isEmpty(info.getUserName()))
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#8acd84")), 0, info.getUserName().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(!TextUtils.isEmpty(info.getDetail()))
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#18825e")), info.getSummary().length() - info.getDetail().length(), info.getSummary().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            groupNameText.setText(ss);
        }
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.RL_BaseGroup);

        layout.setOnClickListener(new GroupItemClickListener(this, info, position));
        return convertView;
    }
}
