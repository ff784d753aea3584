/*
 * Runs one push-message sync on a background thread. The shared running flag on the PushManager,
 * guarded by its monitor, lets only one sync run at a time. A runnable that finds a sync already
 * in progress returns without doing anything.
 */
package com.belvinia.labi.android.push.handler;

import android.os.Looper;

class ManagerRunnable implements Runnable {
	final PushManager manager;
	final int messageType;
	
    ManagerRunnable(PushManager manager, int messageType) {
        this.manager = manager;
		this.messageType = messageType;
    }

    public void run() {
		// Gives this new worker thread a Looper, which Android requires on any thread where a
		// Handler is later created.
		Looper.prepare(); 
		
		boolean start;
		// Reading and setting the flag under one lock makes the check-and-claim atomic. Of two
		// threads started together, only one sees start as true.
		synchronized (manager) {
			start = !manager.running;
			manager.running = true;
		}
		// Only the thread that claimed the flag runs the sync and releases the flag afterwards.
		if(start){
			manager.scheduler.syncPushMessages(this.messageType);
			synchronized (manager) {
				manager.running = false;
			}
		}
    }
}
