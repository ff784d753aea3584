/*
 * Action mode callback for a long-pressed search result, offering reply, forward and copy. Prepare
 * copies the pressed message and its row view into selectedMessage and footerView. Destroy uses
 * those copies to restore the row's normal background. An item click ends the mode and then runs
 * the chosen action on the activity.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.R;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

class SearchActionModeCallback implements ActionMode.Callback
{
	final MessageSearchActivity activity;
	
	SearchActionModeCallback(MessageSearchActivity activity)
	{
		this.activity = activity;
	}
	
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
	{
		// The mode is ended before any action runs, for every menu item.
		if(activity.actionMode != null)
		{
			activity.actionMode.finish();
		}
		
		switch(item.getItemId())
		{
		case R.string.sliding_fragment_reply:
			// Only reply sets reloadOnResume before acting.
			activity.reloadOnResume = true;
			activity.replyToMessage();
			break;
			
		case R.string.sliding_fragment_forward:
			activity.forwardMessage();
			break;
			
		case R.string.sliding_fragment_copy:
			activity.copyMessageText();
			break;
		}
		
		// Returning true marks the click as handled, even for an id outside the switch.
		return true;
	}

	public boolean onCreateActionMode(ActionMode mode, Menu menu) 
	{
		// the string resource ids double as menu item ids
		menu.add(Menu.NONE, R.string.sliding_fragment_reply, Menu.NONE, activity.getString(R.string.sliding_fragment_reply)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, R.string.sliding_fragment_forward, Menu.NONE, activity.getString(R.string.sliding_fragment_forward)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, R.string.sliding_fragment_copy, Menu.NONE, activity.getString(R.string.sliding_fragment_copy)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	public void onDestroyActionMode(ActionMode mode) 
	{
		// A box value other than 1 or 2 leaves the background unchanged.
		int j = activity.selectedMessage.getBox();
		
		// restore the unselected background of a received (1) or sent (2) message
		LinearLayout panel = (LinearLayout) activity.footerView.findViewById(R.id.layout);
		if (j == 1)
			panel.setBackgroundResource(R.drawable.message_received_bg);
		else if (j == 2)
			panel.setBackgroundResource(R.drawable.message_sent_bg);
	}

	public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
	{
		activity.selectedMessage = activity.currentMessage;
		activity.footerView = activity.headerView;
		// Returning false tells the framework the menu was not changed. The copies are taken here
		// so that destroy acts on the pressed message even if currentMessage is replaced later.
		return false;
	}
}
