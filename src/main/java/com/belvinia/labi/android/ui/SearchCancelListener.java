/*
 * Cancel handler that closes SearchActivity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SearchCancelListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchCancelListener(SearchActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
