/*
 * Click listener that starts SettingActivity using the fragment's context field, which setContext
 * must have set before the click.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.view.View;

class OpenSettingListener implements View.OnClickListener
{
	final MainMenuFragment fragment;
	
	OpenSettingListener(MainMenuFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(fragment.context, SettingActivity.class);
		fragment.startActivity(intent);
	}
}
