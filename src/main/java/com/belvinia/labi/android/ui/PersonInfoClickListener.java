/*
 * Click listener that opens the screen for setting the user's person info, started through the
 * fragment's own startActivity.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class PersonInfoClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    PersonInfoClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(owner.context, SetPersonInfoActivity.class);
        owner.startActivity(i);
    }

}
