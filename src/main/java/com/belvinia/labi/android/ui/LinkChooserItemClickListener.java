/*
 * Item click listener for a dialog that lists a message's links. The clicked row position indexes
 * into the span array the listener was built with, the chosen link is opened, and the dialog is
 * then dismissed.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;

import com.belvinia.labi.android.ui.widget.LaBiAlertDialog;

class LinkChooserItemClickListener implements AdapterView.OnItemClickListener
{
	final MessageSearchActivity activity;
	/**
	 * Rows must map one-to-one onto this array; a position past its end throws.
	 */
	final URLSpan spans[];
	final LaBiAlertDialog dialog;
	
	LinkChooserItemClickListener(MessageSearchActivity activity, URLSpan spans[]
	                             , LaBiAlertDialog dialog)
	{
		this.activity = activity;
		this.spans = spans;
		this.dialog = dialog;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		String uri = spans[position].getURL();
		// Web links open in a viewer and tel links open the dialer; a failure to start either is
		// only logged. Other schemes are ignored.
		if (uri.startsWith("http:") || uri.startsWith("www:") || uri.startsWith("https:"))
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				activity.startActivity(intent);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else if(uri.startsWith("tel"))
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
				activity.startActivity(intent);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Runs whatever the link's scheme and whether or not the launch succeeded, so one pick
		// closes the chooser.
		dialog.dismiss();
	}
}
