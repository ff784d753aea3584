/*
 * Dispatches onEvent1039 results to AdvanceGroupContactsActivity by msg.arg1, with msg.obj as an
 * Integer status where 1 means success and 2 failure. Codes 5 and 6 end a footer or header refresh
 * of the normal list (listMode 1). Codes 51 and 61 do the same for listMode 2 after dismissing
 * progress. Code 8 opens the duplicate screen and 100 asks the activity to refresh or exit.
 * Whatever the code, the header and footer are re-enabled at the end.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.FormatUtils;

class ContactsActivityHandler extends BaseMessageHandler {
	
	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	ContactsActivityHandler(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected void onEvent1039(Message msg) {
		// listMode is set before notifyDataSetChanged so the adapter counts and reads the list
		// this result filled.
		if(msg.arg1 == 5){
			activity.listMode = 1;
			activity.refreshView.onFooterRefreshComplete();// 刷新完成，隐藏刷新提示
			if(((Integer)msg.obj).intValue() == 1){
				activity.adapter.notifyDataSetChanged();
				// The last-updated label changes only when formatting yields non-empty text.
				String lastUpdatedStr = FormatUtils.formatDateMinutes(System
						.currentTimeMillis());
				if (!TextUtils.isEmpty(lastUpdatedStr)) {
					activity.refreshView.setLastUpdated(lastUpdatedStr);
				}
				// Even on success, an arg2 of -2 also shows a network error toast.
				if(msg.arg2 == -2){
					Toast.makeText(activity, R.string.err_network_exception,
							Toast.LENGTH_LONG).show();
				}
			}else if(((Integer)msg.obj).intValue() == 2){
				// This is just arg2 itself.
				int errorCode = Integer.valueOf(msg.arg2).intValue();
				// Error 555 removes the group from TeamManager's team list, calls sendMessage(1,
				// 0) and closes the screen; other error codes only show a toast.
				if(errorCode == 555){
					Toast.makeText(activity, R.string.err_team_not_exist,
							Toast.LENGTH_LONG).show();
					TeamManager.getInstance().getTeams().remove(activity.getGroupInfo());
					TeamManager.getInstance().sendMessage(
							1, 0);
					activity.finish();
				}else{
					Toast.makeText(activity, R.string.err_get_contacts,
							Toast.LENGTH_LONG).show();
				}
			}
		}else if(msg.arg1 == 6){
			activity.listMode = 1;
			activity.refreshView.onHeaderRefreshComplete();// 刷新完成，隐藏刷新提示
			if(((Integer)msg.obj).intValue() == 1){
				activity.adapter.notifyDataSetChanged();
				String lastUpdatedStr = FormatUtils.formatDateMinutes(System
						.currentTimeMillis());
				if (!TextUtils.isEmpty(lastUpdatedStr)) {
					activity.refreshView.setLastUpdated(lastUpdatedStr);
				}
			}else if(((Integer)msg.obj).intValue() == 2){
				int errorCode = Integer.valueOf(msg.arg2).intValue();
				if(errorCode == 555){
					Toast.makeText(activity, R.string.err_team_not_exist,
							Toast.LENGTH_LONG).show();
					TeamManager.getInstance().getTeams().remove(activity.getGroupInfo());
					TeamManager.getInstance().sendMessage(
							1, 0);
					activity.finish();
				}else{
					Toast.makeText(activity, R.string.err_get_contacts,
							Toast.LENGTH_LONG).show();
				}

			}
		}else if(msg.arg1 == 8){
			activity.dismissProgress();
			if(((Integer)msg.obj).intValue() == 1){
				Toast.makeText(activity, R.string.title_find_duplicate_success,
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(activity,
						ContactDuplicateActivity.class);
				activity.startActivity(intent);
			}else if(((Integer)msg.obj).intValue() == 2){
				Toast.makeText(activity, R.string.err_get_contacts,
						Toast.LENGTH_LONG).show();
			}
		}else if(msg.arg1 == 61){
			activity.dismissProgress();
			// Mode 2 makes the adapter read the blacklist instead of the requests list.
			activity.listMode = 2;
			activity.refreshView.onHeaderRefreshComplete();// 刷新完成，隐藏刷新提示
			if(((Integer)msg.obj).intValue() == 1){
				activity.adapter.notifyDataSetChanged();
			}else if(((Integer)msg.obj).intValue() == 2){
				Toast.makeText(activity, R.string.err_get_contacts,
						Toast.LENGTH_LONG).show();
			}
		}else if(msg.arg1 == 51){
			activity.dismissProgress();
			activity.listMode = 2;
			activity.refreshView.onFooterRefreshComplete();// 刷新完成，隐藏刷新提示
			if(((Integer)msg.obj).intValue() == 1){
				activity.adapter.notifyDataSetChanged();
			}else if(((Integer)msg.obj).intValue() == 2){
				Toast.makeText(activity, R.string.err_get_contacts,
						Toast.LENGTH_LONG).show();
			}
		}else if(msg.arg1 == 100){
			// Only a success status calls startRefreshOrExit; other statuses do nothing.
			if (((Integer)msg.obj).intValue() == 1){
				activity.startRefreshOrExit();
			}
		}
		
		// Runs for every arg1, including codes that match no branch.
		activity.refreshView.setHeaderFooterView(true, true);
	}
}
