/*
 * Detail-row click listener that passes the row's text to PushOpener.shareText. After that call
 * returns it sets the owning activity's resumeFromPassword flag to true.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.push.handler.PushOpener;

class GoodMessageDetailClickListener implements View.OnClickListener {
    final GoodMessageDetailAdapter adapter;
    final int position;
    
    GoodMessageDetailClickListener(GoodMessageDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        PushOpener.shareText(adapter.getText(position)); 
        adapter.activity.resumeFromPassword = true; 
    }
}
