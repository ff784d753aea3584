/*
 * Long-click listener that marks a search result as current, highlights its row and starts the
 * contextual action mode for it.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belvinia.labi.android.sync.sms.SmsItem;

class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final MessageSearchActivity activity;
	
	SearchItemLongClickListener(MessageSearchActivity activity)
	{
		this.activity = activity;
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
		// loadedSpans is indexed by the same position as the list rows. The message and view must
		// be stored before the mode starts, because onPrepareActionMode copies them from these
		// fields.
		activity.currentMessage = (SmsItem)MessageSearchActivity.loadedSpans.get(position);
		activity.headerView = view;
		
		int j = activity.currentMessage.getBox();
		
		LinearLayout panel = (LinearLayout) activity.headerView.findViewById(R.id.layout);
		// Received (1) messages get the left selector background and sent (2) messages the right
		// one; other box values keep their current background.
		if (j == 1)
			panel.setBackgroundResource(R.drawable.contact_item_panel_left_selector);
		else if (j == 2)
			panel.setBackgroundResource(R.drawable.contact_item_panel_right_selector);
		
		// A new callback is built only when no action mode is recorded; otherwise the one already
		// held in resultAdapter is reused.
		if (activity.actionMode == null)
    	{
    		activity.resultAdapter = new SearchActionModeCallback(activity);
    	}
    
        activity.actionMode = activity.startActionMode(activity.resultAdapter);
    	// Returning true consumes the long press.
    	return true;
	}
}
