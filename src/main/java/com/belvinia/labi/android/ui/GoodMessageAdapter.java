/*
 * Backs the list on LaBiGoodMessageShowActivity: each entry is drawn as a styled TextView prefixed
 * with its 1-based number. Each row gets a GoodMessageClickListener that shares that row's text
 * through PushOpener.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.sms.SmsTemplateEntry;

import java.util.ArrayList;

/**
 * Lists the message texts as numbered rows. Items must all be SmsTemplateEntry, or getText throws
 * ClassCastException.
 */
class GoodMessageAdapter extends BaseAdapter {
    final LaBiGoodMessageShowActivity activity;
    /**
     * Kept by reference, not copied, so later changes by the caller show up once the list view is
     * told the data changed.
     */
    ArrayList items;
    
    public GoodMessageAdapter(LaBiGoodMessageShowActivity activity, ArrayList list) {
        this.activity = activity;
        this.items = list;
    }
    
    public String getText(int position) {
        return ((SmsTemplateEntry)items.get(position)).getContent();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the content string, not the SmsTemplateEntry itself.
        return getText(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cachedView = convertView;
        // A TextView is built and styled only when no recycled view is offered; a recycled view
        // keeps its earlier styling, and the text is reset below for the current row, e.g.
        // position 0 shows "1." followed by the entry's content.
        if(convertView == null) {
            cachedView =  new TextView(activity);
            ((TextView)cachedView).setText(position + 1 + "." + getText(position));
            ((TextView)cachedView).setTextSize(18);
            ((TextView)cachedView).setTextColor(activity.getResources().getColor(R.color.color_errorForegroundSelected));
            ((TextView)cachedView).setPadding(20, 10, 10, 5);
            ((TextView)cachedView).setBackgroundResource(R.drawable.goodmessage_item_bg);
        }
        ((TextView)cachedView).setText(position + 1 + "." + getText(position));
        // A new listener is attached on every call, replacing the one a recycled view had for its
        // previous row, so a click always shares the row now shown.
        cachedView.setOnClickListener(new GoodMessageClickListener(this, position));
        return cachedView;

    }

}
