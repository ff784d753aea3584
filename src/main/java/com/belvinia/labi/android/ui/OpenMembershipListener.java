/*
 * Click listener that starts DetailMembershipActivity using the fragment's context field, which
 * setContext must have set before any click.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenMembershipListener implements View.OnClickListener
{
	final MainMenuFragment fragment;
	
	OpenMembershipListener(MainMenuFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(fragment.context, DetailMembershipActivity.class);
		fragment.startActivity(intent);
	}
}
