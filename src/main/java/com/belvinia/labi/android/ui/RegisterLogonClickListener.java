/*
 * Click listener that calls the register activity's gotoFresh when the attached view is clicked.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RegisterLogonClickListener implements View.OnClickListener
{
	final LaBiRegisterActivity activity;
	
	RegisterLogonClickListener(LaBiRegisterActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.gotoFresh();
	}
}
