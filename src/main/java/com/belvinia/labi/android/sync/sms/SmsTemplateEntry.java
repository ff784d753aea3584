package com.belvinia.labi.android.sync.sms;

/**
 * One row of the SMS template database (SmsDbHelper, goodsms.db): a category id and a text. For a
 * row of table smscategory the text is the category name; for a row of table sms it is the
 * template message.
 */
public class SmsTemplateEntry {
	public String categoryId;
	public String content;

	public SmsTemplateEntry(String categoryId, String content) {
		this.categoryId = categoryId;
		this.content = content;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getContent() {
		return content;
	}
}
