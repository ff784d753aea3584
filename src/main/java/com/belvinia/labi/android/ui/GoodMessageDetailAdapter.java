/*
 * Backs the category detail list on LaBiGoodMessageShowActivity2, drawing each SmsTemplateEntry as
 * a numbered TextView. A click on a row shares its text through GoodMessageDetailClickListener. An
 * item that is not an SmsTemplateEntry makes getText throw ClassCastException, and both getItem
 * and getView call it.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.sms.SmsTemplateEntry;

import java.util.ArrayList;

class GoodMessageDetailAdapter extends BaseAdapter {
    final LaBiGoodMessageShowActivity2 activity;
    ArrayList items;
    
    public GoodMessageDetailAdapter(LaBiGoodMessageShowActivity2 activity, ArrayList list) {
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
        return getText(position);
    }
    
    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cachedView = convertView;
        // Styling is applied only to newly created views, while the text is reset for each call;
        // e.g. a recycled view bound to position 2 shows "3." plus that entry's content.
        if(convertView == null) {
            cachedView =  new TextView(activity);
            ((TextView)cachedView).setText(position + 1 + "." + getText(position));
            ((TextView)cachedView).setTextSize(18);
            ((TextView)cachedView).setTextColor(activity.getResources().getColor(R.color.color_errorForegroundSelected));
            ((TextView)cachedView).setPadding(20, 10, 10, 5);
            ((TextView)cachedView).setBackgroundResource(R.drawable.goodmessage_item_bg);
        }
        ((TextView)cachedView).setText(position + 1 + "." + getText(position));
        // Each binding attaches a fresh listener carrying the current position, replacing the one
        // left from the view's previous row.
        cachedView.setOnClickListener(new GoodMessageDetailClickListener(this, position));
        return cachedView;
    }

}
