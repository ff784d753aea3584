package com.belvinia.labi.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.download.DownloadManager;

/**
 * SD卡广播接收器
 */
public class SdCardReceiver extends BroadcastReceiver {

	/**
	 * Ignores the mount broadcast; other media broadcasts show the toast and pause every
	 * download.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("SdCardReceiver", "Receive SDCard Mount/UnMount!") ;
		if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
			return;
		}
		
		//界面弹出sd卡已取下/未挂载的信息
		Toast.makeText(context, context.getString(R.string.sdcard_can_not_use), Toast.LENGTH_LONG).show();
		//暂停所有下载任务
		DownloadManager.getInstance().pauseAll();
	}

}
