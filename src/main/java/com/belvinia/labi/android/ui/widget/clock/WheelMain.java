package com.belvinia.labi.android.ui.widget.clock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Arrays;

/**
 * Year, month and day wheels side by side, added to the given picker layout. Set screenheight
 * before initDateTimePicker: the text size follows it.
 */
public class WheelMain {
	public static final int START_YEAR = 1900;
	public static final int END_YEAR = 2100;

	public int screenheight;
	WheelView wv_year;
	WheelView wv_month;
	WheelView wv_day;
	private final MonthDayUpdater dayUpdater;

	public WheelMain(View view) {
		LinearLayout row = new LinearLayout(view.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		wv_year = new WheelView(view.getContext());
		wv_month = new WheelView(view.getContext());
		wv_day = new WheelView(view.getContext());
		for (WheelView wheel : new WheelView[] { wv_year, wv_month, wv_day })
			row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		((ViewGroup) view).addView(row, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		wv_year.setCyclic(true);
		wv_month.setCyclic(true);
		wv_day.setCyclic(true);
		dayUpdater = new MonthDayUpdater(this, Arrays.asList("1", "3", "5", "7", "8", "10", "12"),
				Arrays.asList("4", "6", "9", "11"));
		wv_month.addChangingListener(dayUpdater);
		// February's length follows the year too.
		wv_year.addChangingListener((wheel, oldValue, newValue) -> dayUpdater.onChanged(wv_month, 0, wv_month.getCurrentItem()));
	}

	/** month is 0-based, as Calendar gives it. */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCurrentItem(month);
		dayUpdater.onChanged(wv_month, month, month);
		wv_day.setCurrentItem(day - 1);
		for (WheelView wheel : new WheelView[] { wv_year, wv_month, wv_day }) {
			wheel.textSize = screenheight / 100 * 4;
			wheel.requestLayout();
		}
	}

	/** The picked date as "year-month-day", without zero padding, e.g. "1990-5-3". */
	public String getTime() {
		return (wv_year.getCurrentItem() + START_YEAR) + "-" + (wv_month.getCurrentItem() + 1) + "-"
				+ (wv_day.getCurrentItem() + 1);
	}
}
