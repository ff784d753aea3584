/*
 * Holds one parsed field: its labels, text value, format, and for price entries a discount and
 * display flag.
 */
package com.belvinia.labi.android.push.download;

public class PushField {
	
	private String name;
	
	private String name2;
	
	private String value;
	
	private String format;
	
	private boolean clientDisplay;
	
	private String discount;

	/**
	 * Argument order is name, value, name2, unlike the field order; parsePrice passes the element
	 * name as name and the name attribute as name2.
	 */
	public PushField(String name,String value, String name2){
		this.name=name;
		this.value=value;
		this.name2=name2;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setClientDisplay(boolean clientDisplay) {
		this.clientDisplay = clientDisplay;
	}

	public String getName2() {
		return name2;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}
	
	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getValue() {
		return value;
	}
	
	public String getDiscount() {
		return discount;
	}
}
