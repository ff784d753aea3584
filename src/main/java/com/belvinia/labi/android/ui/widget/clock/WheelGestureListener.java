/*
 * Turns touch gestures into wheel motion: a down touch halts a running scroll, a drag scrolls the
 * wheel directly, and a fling starts the scroller and its message loop so the wheel keeps moving.
 */
package com.belvinia.labi.android.ui.widget.clock;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

	final WheelView wheelView;

	WheelGestureListener(WheelView wheelview) {
		super();
		this.wheelView = wheelview;
	}

	public boolean onDown(MotionEvent motionevent) {
		if (wheelView.isScrollingPerformed) {
			wheelView.scroller.forceFinished(true);
			wheelView.clearMessages();
			return true;
		}
		return false;
	}

	public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
			float velocityX, float velocityY) {
		wheelView.lastScrollY = wheelView.currentItem
				* wheelView.getItemHeight() + wheelView.scrollingOffset;
		// Cyclic wheels fling without bounds (plus or minus Integer.MAX_VALUE); others stay
		// between 0 and item count times item height, e.g. 10 items of 40px give 0..400.
		int i = wheelView.isCyclic ? 0x7fffffff : wheelView.adapter
				.getItemsCount() * wheelView.getItemHeight();
		int j = wheelView.isCyclic ? -i : 0;
		wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) (-velocityY) / 2,
				0, 0, j, i);
		wheelView.setNextMessage(0);
		return true;
	}

	public boolean onScroll(MotionEvent motioneventdown, MotionEvent motioneventup,
			float distanceX, float distanceY) {
		wheelView.startScrolling();
		wheelView.doScroll((int) (-distanceY));
		return true;
	}
}
