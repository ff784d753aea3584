/*
 * A plain holder for two strings, first and second, with no checks; both start as null.
 */
package com.belvinia.labi.android.sync.contact;

public class TextPair {
	
	private String first;
	private String second;
	
	public String getFirst() {
		return first;
	}
	
	public void setFirst(String first) {
		this.first = first;
	}
	
	public String getSecond() {
		return second;
	}
	
	public void setSecond(String second) {
		this.second = second;
	}

}
