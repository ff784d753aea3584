/*
 * Row click listener that reads the text for its captured position from the adapter at click time
 * and passes it to PushOpener.shareText.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

import com.belvinia.labi.android.push.handler.PushOpener;

class GoodMessageClickListener implements View.OnClickListener {
    final GoodMessageAdapter adapter;
    final int position;
    
    GoodMessageClickListener(GoodMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        PushOpener.shareText(adapter.getText(position));
    }
}
