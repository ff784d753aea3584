/*
 * Click listener on the bound-account manager that opens BindActivity with an explicit intent; the
 * manager screen is not finished, so it stays underneath.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class BindManagerOpenListener implements View.OnClickListener {

    final BindManagerActivity activity;

    BindManagerOpenListener(BindManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, BindActivity.class);
        activity.startActivity(intent);
    }
}
