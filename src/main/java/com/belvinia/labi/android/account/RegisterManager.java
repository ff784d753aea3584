/*
 * Process-wide singleton, created eagerly, that holds the registration email and status flag and
 * starts the fetch and submit tasks. The tasks write results back through the setters and report
 * outcomes with sendMessage, which posts a 1042 message to LaBiService.
 */
package com.belvinia.labi.android.account;

import android.os.Message;

import com.belvinia.labi.android.push.service.LaBiService;

public class RegisterManager {
	
	public String email;
	public int flag;
	
	private static RegisterManager instance = new RegisterManager();
	
	public String getEmail() {
		return email;
	}

	public int getFlag() {
		return flag;
	}
	
	public static RegisterManager getInstance() {
		return instance;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	/**
	 * obj carries the success value (1 or 2 from the tasks) boxed as an Integer, and arg1 carries
	 * the action code. The three-argument form also puts a result code in arg2.
	 */
	public void sendMessage(int isSuccess,int action) {
		Message msg = Message.obtain();
		msg.what = 1042;
		msg.obj = isSuccess;
		msg.arg1 = action;
		LaBiService.dispatchMessage(msg);
	}
	
	public void sendMessage(int isSuccess,int action,int code) {
		Message msg = Message.obtain();
		msg.what = 1042;
		msg.obj = isSuccess;
		msg.arg1 = action;
		msg.arg2 = code;
		LaBiService.dispatchMessage(msg);
	}
	
	public void submitRegisterEmail(String email) {
		new SetRegisterEmailTask(this).execute(new String[]{email});
	}
	
	public void fetchRegisterInfo() {
		new FetchRegisterInfoTask(this).execute();
	}
}
