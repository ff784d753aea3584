package com.belvinia.labi.android.ui.widget.clock;

/** The numbers from minValue to maxValue, both included, as wheel items. */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount())
			return null;
		return Integer.toString(minValue + index);
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
