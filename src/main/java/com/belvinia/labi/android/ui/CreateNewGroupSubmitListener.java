/*
 * Validates the creation form and hands a new TeamInfo to TeamManager.createTeam. The name must be
 * 1 to 30 characters and the summary at most 50. The first failing check shows its toast and
 * returns before the loading dialog appears.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamInfo;
import com.belvinia.labi.android.team.TeamManager;

// 提交按钮点击监听器：检查输入并提交创建工作组请求
class CreateNewGroupSubmitListener implements View.OnClickListener {
	final CreateNewGroupActivity activity;
	CreateNewGroupSubmitListener(CreateNewGroupActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String nameVal = activity.nameInput.getText().toString();
		if (TextUtils.isEmpty(nameVal)) {
			Toast.makeText(activity, R.string.create_group_name_empty,
					Toast.LENGTH_LONG).show();
			return;
		}
		if (nameVal.length()>30) {
			Toast.makeText(activity, R.string.create_group_name_exceed,
					Toast.LENGTH_LONG).show();
			return;
		}
		if (activity.summaryInput.getText() != null && activity.summaryInput.getText().length()>50) {
			Toast.makeText(activity, R.string.create_group_summary_exceed,
					Toast.LENGTH_LONG).show();
			return;
		}

		activity.showLoadingDialog();

		TeamInfo team = new TeamInfo();

		String sumVal = activity.summaryInput.getText().toString();
		team.setName(nameVal);
		team.setSummary(sumVal);

		// A checked public toggle gives autoMember 1 and an unchecked one gives 0. The selected
		// bitmap is attached even when it is null.
		int autoMember = !activity.publicToggle.isChecked() ? 0 : 1;
		team.setAutoMember(autoMember);
		team.setImage(activity.selectedBitmap);
		TeamManager.getInstance().createTeam(team);
	}
}
