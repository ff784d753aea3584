/*
 * Builds and uploads the profile card from the summary and birthday fields. doInBackground fills
 * the activity's requestHelper with the name, the birthday in seconds and the role from isSending,
 * calls PersonCardManager.saveCard and records the outcome in resultCode. onPostExecute then
 * either stores the card locally, sets the card state to "1" and refreshes, or shows an error
 * toast.
 */
package com.belvinia.labi.android.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.card.PersonCardManager;
import com.belvinia.labi.android.sync.contact.StructuredName;
import com.belvinia.labi.android.utility.FormatUtils;

import java.util.Calendar;

// 保存资料信息，成功后将资料状态设置为1
class CreateGroupInfoSaveTask extends AsyncTask<Void, Void, Long> {
	final CreateGroupInfoActivity activity;
	/**
	 * 0 means saved, 1 means the save failed and 3 means there was nothing to save; code 3 gets no
	 * feedback in onPostExecute.
	 */
	private int resultCode;
	CreateGroupInfoSaveTask(CreateGroupInfoActivity activity){
		this.activity = activity;
	}
	@Override
	protected Long doInBackground(Void... params) {
		// 保存异步任务方法
		if(TextUtils.isEmpty(activity.summaryInput.getText().toString()) 
				&& TextUtils.isEmpty(activity.birthdayInput.getText().toString()))
		{
			resultCode = 3; //无保存数据
		}
		else
		{
			// set name
			StructuredName name = new StructuredName();
			name.setFirstName(activity.summaryInput.getText().toString());
			activity.requestHelper.setProfile(name);

			// set time
			String dateString = FormatUtils.parseDateToMillis(activity.birthdayInput.getText()
					.toString());
			try {
				// If the date text does not parse, the exception is printed and setBirthday is
				// skipped, so requestHelper keeps any earlier birthday while the save still goes
				// ahead.
				long millisecondsTime = Long.parseLong(dateString);
				// Adds the zone's raw offset, which excludes daylight saving, then truncates to
				// whole seconds. For example, 1000000000000 ms in a UTC+8 zone becomes
				// 1000028800000 ms, that is 1000028800 s.
				int offset = Calendar.getInstance().getTimeZone()
						.getRawOffset();
				millisecondsTime += offset;
				long birthdaySecond = millisecondsTime / 1000;

				activity.requestHelper.setBirthday("" + birthdaySecond);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (activity.isSending) {
				activity.requestHelper.setRole("1"); // 角色视为发送则写1
			} else {
				activity.requestHelper.setRole("0"); // 角色视为接收则写0
			}
			if(PersonCardManager.saveCard(activity.requestHelper))
			{
				resultCode = 0; //保存或者更新成功
			}
			else
			{
				resultCode = 1; //保存或者更新失败
			}

		}
		return null;
	}

	// 保存异步任务回调方法。资料保存成功后，设置资料状态为1并刷新界面
	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		activity.dismissProgressDialog();
		if(resultCode == 0)
		{
			// saveCard has uploaded the card; it is then kept locally and the info state is marked
			// "1".
			PersonCardManager.saveCardInfo(activity.requestHelper);
			activity.groupCheckResult.setCard("1");
			activity.refreshStatus();
		}
		else if(resultCode == 1)
		{
			Toast.makeText(
					activity,
					(activity.getResources()
							.getString(R.string.create_group_info_info_error)),
					Toast.LENGTH_SHORT).show();
		}

	}
}
