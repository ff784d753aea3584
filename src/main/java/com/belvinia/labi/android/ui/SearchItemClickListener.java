/*
 * Item click listener for search results that opens links found in the tapped message's content
 * text. A single link opens at once; several links go to the activity's link chooser.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final MessageSearchActivity activity;
	
	SearchItemClickListener(MessageSearchActivity activity)
	{
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		TextView textView = (TextView) view.findViewById(R.id.content);
		// A row without the content view, or whose text holds no links, does nothing when tapped.
		if(textView != null)
		{
			URLSpan[] spans = textView.getUrls();
			if (spans != null && spans.length > 0)
			{
				if (spans.length == 1)
				{
					String uri = spans[0].getURL();
					// Web links open in a viewer and tel links open in the dialer, with launch
					// failures only printed. Any other scheme is ignored.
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
				}else if(spans.length > 1)
				{
					// For example, a message holding a web link and a phone number yields two
					// spans and opens the chooser instead of either link.
					activity.showLinkChooser(spans);
				}
			}
		}
	}
}
