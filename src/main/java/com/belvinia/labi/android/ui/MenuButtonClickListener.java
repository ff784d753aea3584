/*
 * Click listener tied to MainMenuFragment; on click it reads the person-info button's width and
 * does nothing with the value.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class MenuButtonClickListener implements View.OnClickListener
{
	final MainMenuFragment fragment;
	
	MenuButtonClickListener(MainMenuFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onClick(View v)
	{
		fragment.personInfoButton.getWidth();
	}
}
