/*
 * Handles the right-hand button of a list row and acts on the message's current channel type.
 * Failed, restartable or stopped items are resent. Items of type 3 or 4 have their download
 * paused, finished items are opened, and installed packages are launched.
 */
package com.belvinia.labi.android.push.handler;

import android.view.View;

	class RightButtonClickListener implements View.OnClickListener{
    	private int position;
    	public RightButtonClickListener(PushListAdapter adapter, int position){
    		this.adapter=adapter;
    		this.position = position;
    	}
    	final PushListAdapter adapter;
		public void onClick(View view){
			// The message is looked up at click time, so the action follows its latest channel
			// type.
			PushMessage messageItem = adapter.getMessage(position);
			int state = messageItem.getChannelType();
						
			// Types 1, 2, 5, 6 and 7 all go through resend, which restarts the download as a new
			// live dispatch.
			if(state == 1 || state == 2){
				PushManager.getInstance().resend(messageItem);
			}else if(state == 4 || state == 3){
				// For types 3 and 4 the button pauses the task through deleteById; the message and
				// its record remain.
				PushManager.getInstance().deleteById(messageItem.getId());
			}else if(state == 6 || state == 5){
				PushManager.getInstance().resend(messageItem);
			} else if(state == 7){
				PushManager.getInstance().resend(messageItem);
			} else if(state == 8){
				// Finished software or theme items open their local file; other categories use the
				// generic opener.
				if("/labi/push/software".equals(messageItem.getCategory())
					||"/labi/push/theme".equals(messageItem.getCategory())){
					PushOpener.openLocalFile(messageItem.getFilePath(),messageItem.getCategory());
				}else{
					PushOpener.openPushMessage(messageItem);
				}
			}else if(state == 9){
				// Installed items launch the package named in the summary; any other type does
				// nothing.
				PushOpener.launchPackage(messageItem.getSummary(), messageItem.getCategory());
			}
		}
		
    }
