/*
 * Touch listener on the contact sync entry. It records where a press began, consumes moves that go
 * mostly sideways beyond the system touch slop, and opens the contact sync screen on release.
 */
package com.belvinia.labi.android.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class ContactSyncTouchListener implements View.OnTouchListener {

    final MainPageFragment owner;
    private float downX;
    private float downY;

    ContactSyncTouchListener(MainPageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        int action = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();
        // The slop is the platform's scaled distance a finger may travel before a move counts as a
        // drag.
        int slop = ViewConfiguration.get(owner.context).getScaledTouchSlop();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = currentX;
                downY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Consume horizontal moves beyond the touch slop.
                float dx = Math.abs(currentX - downX);
                float dy = Math.abs(currentY - downY);
                // Example: down at (0,0), move to (20,5), slop 16; dx 20 exceeds both 16 and dy 5,
                // so the move is consumed.
                if (dx > slop && dx > dy) {
                    handled = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                owner.openActivity(LaBiContactSyncActivity.class);
                break;
        }
        // Down and up events return false, which leaves them to the view's other handling.
        return handled;
    }
}
