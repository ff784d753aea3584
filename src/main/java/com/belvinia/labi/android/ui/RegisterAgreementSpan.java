/*
 * Link span that keeps the base white, non-underlined look and, on click, calls openPolicy on the
 * register activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RegisterAgreementSpan extends RegisterLinkSpan
{
	final LaBiRegisterActivity activity3;
	
	RegisterAgreementSpan(LaBiRegisterActivity activity)
	{
		super(activity);
		
		this.activity3 = activity;
	}
	
	public void onClick(View v)
	{           
		activity3.openPolicy();
	}
}
