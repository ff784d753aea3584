/*
 * Click listener for the category entry at a fixed position in the activity's messages. It
 * replaces the list's adapter with a GoodMessageDetailAdapter over the entries found for that
 * entry's categoryId. It then shows the entry's content as the title and dismisses the popup.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.sync.sms.SmsTemplateEntry;

class GoodMessageSelectListener implements View.OnClickListener {
    final LaBiGoodMessageShowActivity2 activity;
    final int position;

    GoodMessageSelectListener(LaBiGoodMessageShowActivity2 activity, int position) {
        this.activity = activity;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        SmsTemplateEntry sms = (SmsTemplateEntry)activity.messages.get(position);
        activity.adapter = new GoodMessageDetailAdapter(activity, activity.findSMSDetailInfoByCategory(sms.categoryId));
        activity.listView.setAdapter(activity.adapter);
        activity.showTitle(sms.getContent());
        activity.dismissPopup();
    }
}
