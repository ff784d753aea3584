/*
 * Opens the call thread screen for one call-log row. It passes the row's number, position, an
 * optional alias and a "calllog" source marker. The screen is started for a result with the
 * activity's delete request code, so the list activity hears back when it closes.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class CalllogItemClickListener implements View.OnClickListener {
    final CalllogAdapter adapter;
    final int position;
    final String number;
    final String alias;
    int currentPosition;
    CalllogItemClickListener(CalllogAdapter adapter, int position, String number, String alias) {
        this.adapter = adapter;
        this.position = position;
        this.number = number;
        this.alias = alias;
        this.currentPosition = position;
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(adapter.activity.getApplicationContext(),
                CallLogThreadActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("positions", currentPosition);
        // The alias extra is left out when empty rather than sent as an empty string.
        if (!TextUtils.isEmpty(alias)) {
            intent.putExtra("alias", alias);
        }
        intent.putExtra("from", "calllog");
        adapter.activity.startActivityForResult(intent,
                LaBiCalllogSyncActivity.deleteRequestCode);
    }
}
