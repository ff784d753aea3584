/*
 * Opens the message thread screen for one conversation row, passing its number, alias and list
 * position, and waits for a result under the sync activity's deleteRequestCode.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class SmsItemClickListener implements View.OnClickListener {
    final SmsListAdapter adapter;
    final int index;
    final String number;
    final String alias;
    /**
     * Starts equal to index and is the value sent as the "positions" extra; unlike index, it is
     * not final.
     */
    int position;

    SmsItemClickListener(final SmsListAdapter adapter,
                         final int index,
                         final String number,
                         final String alias) {
        this.adapter = adapter;
        this.index = index;
        this.number = number;
        this.alias = alias;
        position = index;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent();
        intent.setClass(adapter.activity.getApplicationContext(),
                MessageThreadActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("alias", alias);
        intent.putExtra("positions", position);
        adapter.activity.startActivityForResult(intent,
                adapter.activity.deleteRequestCode);
    }
}
