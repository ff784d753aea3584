package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Counterpart of BackupAnimationListener for the slide-in: the status item is shown when the
 * slide starts, and the animation is cleared from the slide view when it ends.
 */
class ShowAnimationListener implements Animation.AnimationListener {

    final BackupActivity activity;

    ShowAnimationListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.syncItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.slideView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
