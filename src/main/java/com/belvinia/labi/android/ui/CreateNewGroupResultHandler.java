/*
 * Handles event 1039 replies for CreateNewGroupActivity and hides the loading dialog for each one.
 * For request type 101, status 1 counts as success: it reads the new team id from the message
 * bundle's "teamId" key and opens the confirmation dialog. Any other status shows the failure
 * toast.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.BaseMessageHandler;

// 创建工作组结果处理Handler：处理创建工作组结果，弹出确认对话框或错误提示
class CreateNewGroupResultHandler extends BaseMessageHandler {
	final CreateNewGroupActivity activity;
	CreateNewGroupResultHandler(CreateNewGroupActivity activity) {
		this.activity = activity;
	}
	@Override
    protected void onEvent1039(Message msg) {
    	activity.dismissLoadingDialog();
    	
    	int requestType = msg.arg1;
    	if (requestType == 101) {
			int status = (Integer) msg.obj;
			if (status == 1) {
				Toast.makeText(activity, R.string.create_group_success,
						Toast.LENGTH_LONG).show();
				
				if(msg.getData() != null){
					String groupGuid =(String)msg.getData().get("teamId");
					activity.showConfirmDialog(groupGuid);
				}
			} else {
				Toast.makeText(activity, R.string.create_group_info_fail,
						Toast.LENGTH_LONG).show();
			}
		}
    }
   
}
