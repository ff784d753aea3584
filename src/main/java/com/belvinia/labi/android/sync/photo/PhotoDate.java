/*
 * Holds a year, month and number as strings, with public fields that can be set directly or
 * through setters; isComplete is true only when all three are non-empty.
 */
package com.belvinia.labi.android.sync.photo;

import android.text.TextUtils;

public class PhotoDate {

	public String year;
	public String month;
	public String number;
	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	
	public boolean isComplete()
	{
		return !TextUtils.isEmpty(number) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(year);
	}
}
