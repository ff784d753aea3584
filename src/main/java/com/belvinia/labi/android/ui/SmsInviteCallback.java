/*
 * Handles SmsSender's result string. The sentinel cancelcancelcancel shows a cancelled toast and
 * an empty string a no-permission toast. Anything else opens an SMS composer addressed to those
 * numbers.
 */
package com.belvinia.labi.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.SmsCallback;

class SmsInviteCallback implements SmsCallback {

	//Enclosing SmsInviteClickListener
	final SmsInviteClickListener parent;

	SmsInviteCallback(SmsInviteClickListener parent) {
		this.parent = parent;
	}

	public void onResult(String numbers) {
		// The sentinel is tested before the empty check, and numbers must not be null or equals
		// throws.
		if (numbers.equals("cancelcancelcancel")) {
			Toast.makeText(parent.activity,
					R.string.err_confirm_send_sms_canceled, Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(numbers)) {
			Toast.makeText(parent.activity,
					R.string.err_confirm_send_sms_no_permission,
					Toast.LENGTH_LONG).show();
		} else {
			// An smsto: URI with ACTION_SENDTO lets only messaging apps handle the intent.
			Uri uri = Uri.parse("smsto:" + numbers);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			parent.activity.startActivity(it);
		}
	}
}
