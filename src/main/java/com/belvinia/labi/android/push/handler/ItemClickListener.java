/*
 * Handles a tap on one row of the push list, with two behaviours chosen by the activity's current
 * widget type. In the default widget type it acts on the row's message by its channel type: it
 * reveals the row's right button, opens a finished item, or launches an installed package. In the
 * other mode, when the widget type equals the activity's default sort mode, the tap toggles the
 * message in the adapter's shared selection list. It then rebuilds the merged category, refreshes
 * the action bar and its count title, and redraws the list.
 */
package com.belvinia.labi.android.push.handler;

import android.view.View;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.LaBiPushActivity;
import com.belvinia.labi.android.ui.widget.PushListItemButton;

class ItemClickListener implements View.OnClickListener {
    	final PushListAdapter adapter;
    	final int position;
    	final PushListItemButton button;

        ItemClickListener(PushListAdapter adapter, int position, PushListItemButton itembutton) {
        	this.adapter = adapter;
			this.position = position;
        	this.button = itembutton;
        }

        public void onClick(View view) 
        {	
        	//normal mode
        	if(LaBiPushActivity.getInstance().getWidgetType() == LaBiPushActivity.defaultWidgetType)
        	{
        		// The position was fixed when the listener was made in getView, so the message is
        		// looked up again at click time through the adapter's current key order.
        		PushMessage messageItem = adapter.getMessage(position);
                int channelType = messageItem.getChannelType(); 
                	
                switch (channelType)
                {
                // 这些状态下显示右侧按钮
                case 1:
                // Channel types 1 and 3 to 7 only reveal the right button; the action itself then
                // runs through RightButtonClickListener.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7: 
                	button.showRightButton();
                	break;
                // Channel type 8 opens the item. Software and theme entries go to their local
                // file, and every other category goes through the generic push opener.
                case 8: 
                	if("/labi/push/software".equals(messageItem.getCategory())
       					||"/labi/push/theme".equals(messageItem.getCategory())){
                		PushOpener.openLocalFile(messageItem.getFilePath(),messageItem.getCategory());
        			}else{
        				PushOpener.openPushMessage(messageItem);
        			}
                	break;
                // Channel type 9 launches the package named in the message summary; other channel
                // types, 2 included, do nothing on tap.
                case 9: 
                	PushOpener.launchPackage(messageItem.getSummary(), messageItem.getCategory());
                	break;
                default: 
                	break;
                }
        	}
        	else
        	{
        		//multiple deletion mode
        		if(LaBiPushActivity.getInstance().getWidgetType() == LaBiPushActivity.defaultSortMode)
	            {
	            	// selectedItems is the adapter's list of chosen messages; contains and remove
	            	// rely on PushMessage equality.
	            	PushMessage item = adapter.getMessage(position);
	            	if(adapter.selectedItems.contains(item))
	            	{
	            		adapter.selectedItems.remove(item);
	            		
	            		//更新SELECTION重新计算DELETE ACTION BAR 需要显示的ITEM
	            		adapter.selection = new PushCategory();
	            		// After a removal, the selection is rebuilt from scratch by merging the
	            		// category and channel type of every item still selected. A newly added
	            		// item, in the else branch, is merged into the existing selection.
	            		for(int i=adapter.selectedItems.size()-1;i>=0;i--)
	            		{
	            			PushMessage pi1 = adapter.selectedItems.get(i);
	            			PushCategory pc1 = new PushCategory(pi1.getCategory(),pi1.getChannelType());
	            			adapter.selection.merge(pc1);
	            		}
	            	}
	            	else
	            	{
	            		PushCategory pc = new PushCategory(item.getCategory(),item.getChannelType());
	            		adapter.selection.merge(pc);
	            		
	            		adapter.selectedItems.add(item);
	            	}
	            	// The action mode is shown on both add and remove, so its available actions
	            	// always follow the merged selection.
	            	LaBiPushActivity.getInstance().showActionMode(adapter.selection);
	            	
            		// The title is the count followed by a localized string, for example "   3"
            		// plus that string when three messages are selected.
            		String title = adapter.selectedItems.size() + PushOpener.getString(R.string.delete_collected_list);
            		LaBiPushActivity.getInstance().setActionModeTitle("   "+title);
	            	
	            	// Redraws the rows so getView can switch each row's background between the
	            	// selected and normal drawables.
	            	adapter.notifyDataSetChanged();
	            }
        	 }
        }
}
