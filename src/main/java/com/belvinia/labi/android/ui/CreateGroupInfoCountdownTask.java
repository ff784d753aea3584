/*
 * Timer task that, on each run, decrements the activity's countdownSeconds and posts the new value
 * as arg1 of a plain message to the activity's handler.
 */
package com.belvinia.labi.android.ui;

import android.os.Message;

import java.util.TimerTask;

// 倒计时任务，每秒触发一次
class CreateGroupInfoCountdownTask extends TimerTask {
	final CreateGroupInfoCountdownHandler owner;
	CreateGroupInfoCountdownTask(CreateGroupInfoCountdownHandler owner){
		this.owner = owner;
	}
    @Override
    public void run() {
    	owner.activity.countdownSeconds --;
    	Message msg = new Message();
    	msg.arg1 = owner.activity.countdownSeconds;
    	owner.activity.handler.sendMessage(msg);
    }
  }
