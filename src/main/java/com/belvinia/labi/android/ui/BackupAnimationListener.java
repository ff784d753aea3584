/*
 * Animation callback for the backup screen. When an animation ends, it hides the sync status item
 * and clears the slide view's animation; start and repeat do nothing.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.animation.Animation;

class BackupAnimationListener implements Animation.AnimationListener {

    final BackupActivity activity;

    BackupAnimationListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.syncItem.setVisibility(View.GONE);
        activity.slideView.clearAnimation();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
