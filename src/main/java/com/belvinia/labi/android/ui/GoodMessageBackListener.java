/*
 * Click listener that finishes its LabiGoodMessageActivity, closing that screen when the attached
 * view is clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class GoodMessageBackListener implements View.OnClickListener
{
	final LabiGoodMessageActivity activity;
	
	GoodMessageBackListener(LabiGoodMessageActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		activity.finish();
	}
}
