/*
 * Lookup button handler that reads the name field. Only when FormatUtils.isMobileNumber accepts
 * the value does it show a loading dialog and ask TeamManager to load that team's details.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;
import com.belvinia.labi.android.utility.FormatUtils;

// 名称查询按钮监听器：查询工作组信息
class CreateGroupInfoNameClickListener implements View.OnClickListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoNameClickListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		final String teamId = activity.nameInput.getText().toString();
		// Stored even when the value is rejected, so later verify and join steps use whatever was
		// entered last.
		activity.account = teamId;
		
		if(FormatUtils.isMobileNumber(teamId)){
			activity.showProgressDialog(R.string.progress_loading_tips);
			
		    TeamManager.getInstance().loadTeamDetail(teamId);
		}else{
			Toast.makeText(activity, R.string.invalid_mobile_number, Toast.LENGTH_LONG).show();
		}
	}
}
