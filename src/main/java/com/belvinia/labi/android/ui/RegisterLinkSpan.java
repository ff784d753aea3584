/*
 * Base clickable span for register-screen links. It draws its text white without an underline and
 * does nothing on click; the subclasses override onClick to give each link its action.
 */
package com.belvinia.labi.android.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RegisterLinkSpan extends ClickableSpan
{
	final LaBiRegisterActivity activity;
	
	RegisterLinkSpan(LaBiRegisterActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{           
        
	}          
	
	public void updateDrawState(TextPaint ds)
	{
        ds.setColor(Color.WHITE);
        ds.setUnderlineText(false);
	}
}
