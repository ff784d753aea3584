package com.belvinia.labi.android.ui.widget.clock;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
