/*
 * Runnable that applies search text to the recycle list: it sets the adapter keyword from the
 * text, then redraws the rows.
 */
package com.belvinia.labi.android.ui;

import android.text.Editable;

class RecycleSearchRunnable implements Runnable {

    final RecycleSearchWatcher outer;
    final Editable text;

    RecycleSearchRunnable(RecycleSearchWatcher outer, Editable text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void run() {
        // The Editable is read when this runs, not when it was created, so it includes any edits
        // made in between.
        outer.activity.listAdapter.setKeyword(text.toString());
        outer.activity.listAdapter.notifyDataSetChanged();
    }
}
