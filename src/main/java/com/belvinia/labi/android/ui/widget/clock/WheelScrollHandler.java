/*
 * Drives one animation step per message: it advances the scroller, scrolls the wheel by the change
 * since the last step, and reposts itself until the scroller finishes.
 */
package com.belvinia.labi.android.ui.widget.clock;

import android.os.Handler;
import android.os.Message;

class WheelScrollHandler extends Handler {

	final WheelView wheelView;

	WheelScrollHandler(WheelView wheelview) {
		super();
		this.wheelView = wheelview;
	}

	public void handleMessage(Message message) {
		wheelView.scroller.computeScrollOffset();
		int delta = wheelView.scroller.getCurrY();
		// Example: a lastScrollY of 100 and a current Y of 90 scroll the wheel by 10.
		int i1 = wheelView.lastScrollY - delta;
		wheelView.lastScrollY = delta;
		if (i1 != 0)
			wheelView.doScroll(i1);
		if (Math.abs(delta - wheelView.scroller.getFinalY()) < 1) {
			wheelView.scroller.getFinalY();
			wheelView.scroller.forceFinished(true);
		}
		// Once finished, message 0 ends by snapping to an item, and any other code ends the
		// scroll.
		if (!wheelView.scroller.isFinished())
			wheelView.animationHandler.sendEmptyMessage(message.what);
		else if (message.what == 0)
			wheelView.justify();
		else
			wheelView.finishScrolling();
	}
}
