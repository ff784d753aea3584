/*
 * Runs BoshSession.stationRun on a thread of its own, preparing an Android Looper for that thread
 * first; connect starts it after a successful first connection.
 */
package com.belvinia.labi.android.push.connection;

import android.os.Looper;

/**
 * 
 * @ClassName: StationRunThread
 * @Description: 触发BoshSession.stationRun()
*/
class StationRunThread extends Thread {
	final BoshSession session;
	
	//显式调用
	StationRunThread(BoshSession sess){
		this.session = sess;
	}
	
	//隐式调用run()
	@Override
	public void run(){
		Looper.prepare();
		session.stationRun();
	}
}
