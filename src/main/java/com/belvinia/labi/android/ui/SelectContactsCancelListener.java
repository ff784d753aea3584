/*
 * Cancel handler that closes SelectContactsActivity without setting a result.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SelectContactsCancelListener implements View.OnClickListener {

    final SelectContactsActivity activity;

    SelectContactsCancelListener(SelectContactsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
