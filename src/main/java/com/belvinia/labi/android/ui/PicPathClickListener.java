/*
 * On click, hides the main page's alert bar and opens the picture path settings screen. It then
 * writes "2" to the show-select-path setting.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.account.LaBiSettings;

class PicPathClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    PicPathClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.alertLayout.setVisibility(View.GONE);
        Intent i = new Intent();
        i.setClass(owner.context, SetPicPathActivity.class);
        owner.startActivity(i);
        LaBiSettings.setIsShowSelectPath("2");
    }

}
