/*
 * Reacts to event 1039 replies for the group settings screen, chosen by arg1 values 3, 4, 41 and
 * 108. An obj equal to 1 counts as success: success paths toast, update or remove the group in
 * TeamManager, and usually finish. Failures show the activity's exit or clear confirmation. Any
 * other arg1 is ignored.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.handler.PushOpener;
import com.belvinia.labi.android.push.service.BaseMessageHandler;
import com.belvinia.labi.android.team.TeamManager;

/**
 * 单独处理群组管理界面与Activity相关的操作。
 *
 */
class GroupSettingHandler extends BaseMessageHandler
{
	final GroupSettingActivity activity;
	GroupSettingHandler(GroupSettingActivity setting)
	{
		activity=setting;
	}
	@Override
	protected void onEvent1039(Message msg)
	{
		// In every branch, obj must be a non-null Integer or the cast throws.
		if (msg.arg1 == 3)
		{
			activity.dismissProgress();
			if(((Integer)msg.obj).intValue()==1)
			{
				// Prefixing "" turns a null name or summary into the text "null" instead of
				// throwing. For example, name "A" with a null summary compares as "Anull". Equal
				// text finishes here; different text sends a transferTeam call.
				if(("" + activity.group.getName() + 
						activity.group.getSummary()).equals("" + activity.editedGroup.getName() + activity.editedGroup.getSummary())){
					Toast.makeText(activity, PushOpener.getString(R.string.group_setting_changed), Toast.LENGTH_LONG).show();
					TeamManager.getInstance().updateTeam(activity.getGroupGuid(),activity.editedGroup);
					activity.finish();
				}else{
					TeamManager.getInstance().transferTeam(activity.editedGroup);
				}
			}
			else
			{
				activity.showExitConfirm();
			}
		}
		else if (msg.arg1 == 4)
		{
			activity.dismissProgress();
			if(((Integer)msg.obj).intValue()==1)
			{
				Toast.makeText(activity, PushOpener.getString(R.string.group_setting_removed), Toast.LENGTH_LONG).show();
				// The same group object is passed as both arguments.
				TeamManager.getInstance().removeTeam(activity.getGroup(), activity.getGroup());
				Intent intent=new Intent();
				// The operation code is returned both as the result code and as the "operation"
				// extra: 4 here, and 41 in the next branch.
				intent.putExtra("operation", 4);
				activity.setResult(4,intent);
				activity.finish();
			}
			else
			{
				activity.showClearConfirm();
			}
		}
		else if (msg.arg1 == 41)
		{
			activity.dismissProgress();
			if(((Integer)msg.obj).intValue()==1)
			{
				Toast.makeText(activity, PushOpener.getString(R.string.group_setting_deleted), Toast.LENGTH_LONG).show();
				//在设置页面，更新内存。
				TeamManager.getInstance().removeTeam(activity.getGroup(), activity.getGroup());
				Intent intent=new Intent();
				intent.putExtra("operation", 41);
				activity.setResult(41,intent);
				activity.finish();
			}
			else
			{
				activity.showClearConfirm();
			}
		}
		else if (msg.arg1 == 108)
		{
			// Unlike the other branches, arg1 108 does not dismiss the progress indicator before
			// acting.
			if (((Integer) msg.obj).intValue() == 1)
			{
				Toast.makeText(activity, PushOpener.getString(R.string.group_setting_changed), Toast.LENGTH_LONG).show();
				TeamManager.getInstance().updateTeam(activity.getGroupGuid(), activity.editedGroup);
				activity.finish();
			}
			else
			{
				activity.showExitConfirm();
			}
		}
		
	}
	
}
