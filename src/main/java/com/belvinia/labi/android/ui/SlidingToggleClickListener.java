/*
 * Toggles the sliding menu; the fragment's host activity must be a SlidingActivity or the cast
 * throws.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class SlidingToggleClickListener implements View.OnClickListener {

    final MainPageFragment owner;

    SlidingToggleClickListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        ((SlidingActivity) owner.getActivity()).toggleMenu();
    }

}
