/*
 * Asks the server to delete a whole conversation in the background. Then, on the UI thread, it
 * either toasts a failure or closes the thread screen with RESULT_OK. The response is kept in a
 * field between doInBackground and onPostExecute.
 */
package com.belvinia.labi.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.sync.engine.SyncScheduler;
import com.belvinia.labi.android.utility.LogUtils;
import com.belvinia.labi.android.utility.api.ApiResult;

class DeleteThreadTask extends AsyncTask<String, Void, Long> {

	final MessageThreadActivity activity;

	private ApiResult response;

	DeleteThreadTask(MessageThreadActivity activity) {
		this.activity = activity;
	}

	protected Long deleteThread(String... phoneNumbers) {
		// Only the first phone number passed to execute is sent.
		this.response = SyncScheduler.getInstance().getMmsSyncer()
				.requestSessionDelete(phoneNumbers[0]);

		return null;
	}

	
	@Override
	protected Long doInBackground(String... params) {
		return deleteThread(params);
	}

	@Override
	protected void onPostExecute(Long result) {
        super.onPostExecute(result);
        
        if (ApiResult.isIqFailure(response))
        {
        	Toast.makeText(this.activity,
        			activity.getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
        	
        }
        else
        {


        	Bundle bundle = new Bundle();

        	Intent intent = new Intent();

        	bundle.putString("result", "ok");

        	// The result intent carries "result" set to "ok" and the activity's position under
        	// "positions", for whatever started this screen.
        	bundle.putInt("positions", this.activity.position);

        	intent.putExtras(bundle);
        	// setResult must come before finish for the result to be delivered when the activity
        	// closes.
        	this.activity.setResult(Activity.RESULT_OK, intent);
        	this.activity.finish();
        	LogUtils.logInfo("MessageThreadActivity",
        			"result:" + response.getPayload().toString());
  		
        }
	}

}
