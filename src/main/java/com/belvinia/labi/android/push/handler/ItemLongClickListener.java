/*
 * Starts multi-selection from a long press on a list row. It first forwards the event to the
 * listener the adapter was given. It then resets the shared selection so that only the pressed
 * message is selected. Finally it shows the action mode and a count title and redraws the list.
 */
package com.belvinia.labi.android.push.handler;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiPushActivity;

class ItemLongClickListener implements View.OnLongClickListener {
    	final PushListAdapter adapter;
    	final int position;

        ItemLongClickListener(PushListAdapter adapter, int position) {
        	this.adapter = adapter;
			this.position = position;
        }
        
		@Override
		public boolean onLongClick(View v) {
			// adapter.longClickListener is not null here, because getView only attaches this
			// listener when one has been set.
			adapter.longClickListener.onLongClick(v);
			
            // Clearing first means a long press always starts a fresh selection rather than adding
            // to an earlier one.
            adapter.selectedItems.clear();
        	adapter.selection = new PushCategory();
            	
            PushMessage messageItem = adapter.getMessage(position);
        	if(!adapter.selectedItems.contains( messageItem.getId() )){
	            adapter.selectedItems.add(messageItem);
            
	            PushCategory pc = new PushCategory(messageItem.getCategory(),messageItem.getChannelType());
	            adapter.selection.merge(pc);
            
            	LaBiPushActivity.getInstance().showActionMode(adapter.selection);
        	}
           	
        	// Because the list was just cleared, the title normally reads the count 1 followed by
        	// the localized string.
        	String title = adapter.selectedItems.size() + PushOpener.getString(R.string.delete_collected_list);
        	LaBiPushActivity.getInstance().setActionModeTitle("   "+title);
        	
        	adapter.notifyDataSetChanged();
        	// Returning true marks the long press as consumed, so Android does not also deliver
        	// the row's normal click.
        	return true;
		}
    }
