/*
 * Click listener that opens the photo sync screen through the owning fragment's openActivity
 * helper on every click.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class PhotoSyncClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    PhotoSyncClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openActivity(LaBiPhotoSyncActivity.class);
    }
}
