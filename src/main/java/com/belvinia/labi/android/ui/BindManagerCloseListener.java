/*
 * Click listener that closes the bound-account manager screen by finishing its activity whenever
 * its view is tapped.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class BindManagerCloseListener implements View.OnClickListener {

    final BindManagerActivity activity;

    BindManagerCloseListener(BindManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
