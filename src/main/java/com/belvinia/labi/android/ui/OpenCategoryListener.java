/*
 * Click listener bound to one message category. Clicking starts LaBiGoodMessageShowActivity2 with
 * two extras: "CategoryId", taken from the entry, and "CategoryTitle", the title given at
 * construction. The receiving screen must read those exact keys.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

import com.belvinia.labi.android.sync.sms.SmsTemplateEntry;

class OpenCategoryListener implements View.OnClickListener
{
	final LabiGoodMessageActivity activity;
	final SmsTemplateEntry category;
	final String title;
	
	SmsTemplateEntry currentCategory;
	String currentTitle;
	
	OpenCategoryListener(LabiGoodMessageActivity activity, SmsTemplateEntry message,
			String title)
	{
		this.activity = activity;
		category = message;
		this.title = title;
		
		currentCategory = category;
		currentTitle = title;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(activity, LaBiGoodMessageShowActivity2.class);
		intent.putExtra("CategoryId", category.getCategoryId());
		intent.putExtra("CategoryTitle", title);
		activity.startActivity(intent);
	}
}
