package com.belvinia.labi.android.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the recycle bin list by the search box's text on each edit, through RecycleSearchRunnable.
 */
class RecycleSearchWatcher implements TextWatcher {

    final AdvanceGroupRecycleActivity activity;

    RecycleSearchWatcher(AdvanceGroupRecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.runOnUiThread(new RecycleSearchRunnable(this, s));
    }
}
