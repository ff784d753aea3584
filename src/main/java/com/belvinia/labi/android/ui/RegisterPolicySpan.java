/*
 * Link span with the base white, non-underlined look whose click calls openServiceHtml on the
 * register activity.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class RegisterPolicySpan extends RegisterLinkSpan
{
	final LaBiRegisterActivity activity2;
	
	RegisterPolicySpan(LaBiRegisterActivity activity)
	{
		super(activity);
		this.activity2 = activity;
	}
	
	public void onClick(View v)
	{           
		activity2.openServiceHtml();
	}
}
