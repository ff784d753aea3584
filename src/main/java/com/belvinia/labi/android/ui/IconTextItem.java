/*
 * Plain holder pairing a drawable with a text label; both fields are public and stay null under
 * the no-arg constructor.
 */
package com.belvinia.labi.android.ui;

import android.graphics.drawable.Drawable;

public class IconTextItem 
{
	public Drawable icon;
	public String text;
	
	public IconTextItem()
	{
		
	}
	
	public IconTextItem(Drawable icon, String text)
	{
		this.icon = icon;
		this.text = text;
	}

}
