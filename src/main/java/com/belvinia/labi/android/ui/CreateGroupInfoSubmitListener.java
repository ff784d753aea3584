/*
 * Submit handler with two stages chosen by groupCheckResult. While activated is "0", it requires a
 * pass code and starts CreateGroupInfoVerifyTask with the stored account. Otherwise, while card is
 * "0", it requires both summary and birthday, writes them into requestHelper and starts
 * CreateGroupInfoSaveTask. When neither flag is "0", the click does nothing.
 */
package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.Calendar;

// 加入工作组按钮监听器
class CreateGroupInfoSubmitListener implements View.OnClickListener {
	final CreateGroupInfoActivity activity;
	CreateGroupInfoSubmitListener(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// 激活状态为0时，需要验证通行码
		if(activity.groupCheckResult.getActivated().equals("0")){
			String phone = activity.phoneInput.getText().toString();
			if (phone == null || "".equals(phone)) {
				Toast.makeText(activity,
						(activity.getResources()
								.getString(R.string.create_group_info_label_code)),
						Toast.LENGTH_SHORT).show();
			} else {
				activity.showProgressDialog(R.string.progress_verifying);
				new CreateGroupInfoVerifyTask(activity).execute(activity.account, phone);
			}
		}
		// 资料状态为0时，需要提交资料
		else if(activity.groupCheckResult.getCard().equals("0")){
			if (TextUtils
					.isEmpty(activity.summaryInput.getText().toString())) {
				Toast.makeText(activity, R.string.create_group_info_role_tip,
						Toast.LENGTH_LONG).show();
			} else {
				// set name
				StructuredName name = new StructuredName();
				name.setFirstName(activity.summaryInput.getText().toString());
				activity.requestHelper.setProfile(name);
				
				// set time
				String dateString = activity.birthdayInput.getText().toString();

				// The name is already written to requestHelper above, so a click rejected here for
				// a missing birthday still leaves the name updated.
				if (!TextUtils.isEmpty(dateString)) {
					String milliseconds = FormatUtils.parseDateToMillis(dateString);
					try {
						long millisecondsTime = Long.parseLong(milliseconds);
						int offset = Calendar.getInstance().getTimeZone()
								.getRawOffset();
						millisecondsTime += offset;
						// Same raw-offset and seconds conversion that CreateGroupInfoSaveTask
						// repeats from the birthday field when it runs.
						long birthdaySecond = millisecondsTime / 1000;

						activity.requestHelper.setBirthday("" + birthdaySecond);
					} catch (Exception e) {
						e.printStackTrace();
					}
					new CreateGroupInfoSaveTask(activity).execute();
				} else {
					Toast.makeText(activity,R.string.create_group_info_role_tip, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
