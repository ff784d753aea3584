/*
 * Click listener that starts LaBiFeedbackActivity. It takes its context from the fragment's
 * hosting activity rather than the context field, so it works without setContext.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenFeedbackListener implements View.OnClickListener
{
	final MainMenuFragment fragment;
	
	OpenFeedbackListener(MainMenuFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), LaBiFeedbackActivity.class);
		fragment.startActivity(intent);
	}
}
