/*
 * Backs the push message list view, turning a map of messages into rows with a category filter and
 * a multi-selection. setData or the constructor supplies allItems. filterItems copies matching
 * entries into visibleItems and rebuilds keys, an array whose index is the list position. getView
 * binds each row, refreshes a message's status on first display, and attaches click, right-button
 * and long-click listeners. Those listeners read and change selectedItems and selection directly,
 * which makes them the state shared with ItemClickListener and ItemLongClickListener.
 */
package com.belvinia.labi.android.push.handler;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.ui.widget.PushListItemButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/*******************************************************************************
 * 拉比推送消息列表适配器
 */

public class PushListAdapter extends BaseAdapter  {
	
	/**
	 * Full message map from the caller. Its iteration order, and so the row order, is whatever the
	 * caller's LinkedHashMap holds.
	 */
	private LinkedHashMap allItems = new LinkedHashMap();
	private String currentType = "/labi/push/alltype"; //当前类型
	/**
	 * Either the same map object as allItems, for the all-type filter, or a new map built by
	 * filterItems.
	 */
	private LinkedHashMap visibleItems = new LinkedHashMap(); //当前可见项
	/**
	 * Package-visible so the item listeners can add and remove messages directly; getView uses it
	 * to choose the highlighted background.
	 */
	ArrayList<PushMessage> selectedItems = new ArrayList<PushMessage>();
	/**
	 * Merged category of the selected messages, rebuilt by the listeners and passed to the
	 * activity's action mode.
	 */
	PushCategory selection = new PushCategory();
	private int selectedPosition = -1;
	
	private Context context;
	/**
	 * Snapshot of visibleItems keys; keys[i] is the message key for row i. It must be rebuilt
	 * whenever visibleItems changes.
	 */
	private Object[] keys;
    
	/**
	 * Optional external long-click listener. Rows get long-click handling only when it is set.
	 */
	View.OnLongClickListener longClickListener;
	private LinearLayout emptyView;
	
    
	public static String TAG = "pushlistadapter";

	/**
	 * Maps a row position to its message through the keys snapshot. The snapshot is refreshed only
	 * when position runs past its end, so a shorter stale array after the map grows is caught
	 * here.
	 */
	public PushMessage getMessage(int position){
		if( position >= keys.length )
			keys = visibleItems.keySet().toArray( new Object[ visibleItems.size() ] );
		
		return (PushMessage) visibleItems.get( keys[ position ] );
	}
	
	/**
	 * Rebuilds visibleItems for currentType and always finishes by rebuilding keys, so positions
	 * match the new filter.
	 */
	public void filterItems(){ 
		// The all-type filter shares allItems itself, so later changes to that map show up without
		// refiltering.
		if( currentType.equals("/labi/push/alltype") )
			visibleItems = allItems;
		else{
			visibleItems = new LinkedHashMap();
			for( Iterator fsIt = allItems.values().iterator(); fsIt.hasNext(); ){
				PushMessage message = (PushMessage) fsIt.next();
				// An exact category match is kept. Ring messages also appear under the multimedia
				// filter, and theme messages under the software filter.
				if( message.getCategory().equals( currentType ) )
					visibleItems.put( message.getId(), message );
				else if(( message.getCategory().equals( "/labi/push/ring" ) && 
						currentType.equals( "/labi/push/multimedia" ) ) ||
						( message.getCategory().equals( "/labi/push/theme" ) && 
						currentType.equals( "/labi/push/software" ))){
					// Entries are keyed by message id, which keeps the insertion order of
					// allItems.
					visibleItems.put( message.getId(), message );
				}
			}
		}
		
		keys = visibleItems.keySet().toArray( new Object[ visibleItems.size() ] );
	}
	
	public void setOnItemLongClickListener(View.OnLongClickListener listener){
		longClickListener = listener;
	}
	
	/**
	 * Refilters and redraws only when the type really changes, so setting the same type again does
	 * nothing.
	 */
	public void setType(String type){
		if( !currentType.equals( type ) ){
			currentType = type;
			filterItems();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the whole data set, refilters under the current type and redraws.
	 */
	public void setData( LinkedHashMap data ){
		allItems = data;
		filterItems();
		notifyDataSetChanged();
	}
	
    public PushListAdapter(){
    	
    }

    /**
     * Filters at once so that keys is ready before the first getCount or getView call.
     */
    public PushListAdapter(Context context, LinkedHashMap data) {
        this.context = context;
        allItems = data;
        filterItems();
    }
   
    public ArrayList<PushMessage> getSelectedItems(){
    	return selectedItems;
    }
    
    /**
     * For ACTION_UPDATE only fields of existing messages change, so the filter and key order are
     * kept and the rows are just redrawn; every other action refilters first.
     */
    public void notifyTypeChanged( String type ){
    	// 如果是更新通知，则不需要对listdata属性进行操作
    	if(!PushManager.ACTION_UPDATE.equals( type )){
    		filterItems();
    	}
    	super.notifyDataSetChanged();
    }
    
    public void clearSelection(){
    	selectedItems.clear();
    	selection = new PushCategory();
    }
    
    public int getCount() {
    	return visibleItems.size(); 
    }
    
    public Object getItem(int position) {
    	return getMessage(position);
    }

    /**
     * The id is just the position, so ids change when filtering reorders rows.
     */
    public long getItemId(int position) {
    	return position;
    }
    
     /**
      * Reuses convertView when given, which assumes every recycled row view is a
      * PushListItemButton.
      */
     public View getView(final int position, View convertView, final ViewGroup parent) {
    	PushListItemButton itembutton;
    	
    	// The empty placeholder is looked up once and cached, which needs the context to be an
    	// Activity whose layout contains empty_setting.
    	if(emptyView == null) {
    		emptyView = ((LinearLayout) ((Activity)context).findViewById(R.id.empty_setting)); 
    	}
		// getView runs only for existing rows, so this visibility toggle takes effect while at
		// least one row is being drawn.
		if((visibleItems == null) || (visibleItems.size() == 0)) {
			emptyView.setVisibility(View.VISIBLE);
		}
		else { 
			if(emptyView != null) emptyView.setVisibility(LinearLayout.GONE);
		}
				
        // A new row button is made only when there is no view to recycle.
        if (convertView == null) {
        	itembutton = new PushListItemButton(context);
            convertView = itembutton;
        }
        else {
        	itembutton = (PushListItemButton) convertView;
        }
        
        // A message whose hidden flag is false has its channel type recalculated from file and
        // package state once, then is marked hidden. PushManager.handleStatus clears the flag
        // again after a completed download, so the next bind refreshes it.
        PushMessage message = getMessage(position);
        
        if(!message.isHidden()){
        	message = PushManager.refreshStatus(message);
        	message.setHidden(true);
        }
        
        if(message != null){
        	itembutton.getOneButton(message); 
        	
        	// Selected messages get the focused background; every other row resets to the normal
        	// one, which matters for recycled views.
        	if(selectedItems.contains(message))
        		itembutton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_list_item_background_focused));
        	else
        		itembutton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_list_item_background));
        	
        	// New listeners are bound on each call so a recycled view always acts on its current
        	// position.
        	itembutton.setOnRightButtonClickListener(new RightButtonClickListener(this, position));
        	
        	// Only channel types 3 and 4 show the right button at bind time; ItemClickListener can
        	// reveal it for others on tap.
        	if(message.getChannelType() == 3 || 4 == message.getChannelType()){
        		itembutton.showRightButton();
        	}else{
        		itembutton.hideRightButton();
        	}
        	
	        // The button is passed along so the click handler can reveal its right button.
	        itembutton.setOnClickListener(new ItemClickListener(this, position, itembutton));
	        
	        // Long-click handling is attached only when an external listener was registered,
	        // because ItemLongClickListener calls it unconditionally.
	        if(longClickListener != null){
	        	itembutton.setOnLongClickListener(new ItemLongClickListener(this, position));
	        }
        }
        
        return convertView;
    }
}
