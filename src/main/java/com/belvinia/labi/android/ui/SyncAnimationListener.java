/*
 * Handles the end of the slide-away animation of SyncActivity's status item: the item is removed
 * from layout with GONE, and the animation is detached from the animated layout. The start and
 * repeat callbacks have empty bodies.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.animation.Animation;

class SyncAnimationListener implements Animation.AnimationListener {
    final SyncActivity activity;

    SyncAnimationListener(SyncActivity syncActivity) {
        this.activity = syncActivity;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        this.activity.statusItem.setVisibility(View.GONE);
        this.activity.animatedLayout.clearAnimation();
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
