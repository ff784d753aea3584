/*
 * Click listener that finishes its LaBiServiceHtmlActivity when the attached view is clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class HtmlBackClickListener implements View.OnClickListener
{
	final LaBiServiceHtmlActivity activity;
	
	HtmlBackClickListener(LaBiServiceHtmlActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.finish();
	}
}
