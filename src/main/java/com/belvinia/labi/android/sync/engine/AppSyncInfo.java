/*
 * Holds one application's sync markers and serialises them as an item element for a sync request;
 * setApp and setLastSvr fill the fields before toXml is called.
 */
package com.belvinia.labi.android.sync.engine;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

/**
 * 同步信息类
 * 
 * <item>
 * 	<app>asyn</app>
 * 	//必须，辨别节点属于哪个应用
 * 	<lastcli>value</lastcli> 
 * 	//可选
 * 	<lastsvr>value</lastsvr> 
 * 	//必须
 * </item>
 */
public class AppSyncInfo extends ChangeBundle {
	
	private String app;
	private long lastCli = 0L;
	private long lastSvr = 0L;
	
	@Override
	public String toXml() {
		StringBuilder builder = new StringBuilder();
		// Yields an empty string unless an app is set and lastSvr is nonzero. For example, app
		// asyn, lastSvr 5 and lastCli 0 give <item><app>asyn</app><lastsvr>5</lastsvr></item>.
		if (lastSvr != 0 && app != null){
			builder.append("<item>");
			builder.append("<app>" + app + "</app>");
			if(lastCli != 0){
				builder.append("<lastcli>" + lastCli + "</lastcli>");
			}
			if(lastSvr != 0){
				builder.append("<lastsvr>" + lastSvr + "</lastsvr>");
			}
			builder.append("</item>");
		}
		return builder.toString();
	}

	public void setLastSvr(long lastSvr) {
		this.lastSvr = lastSvr;
	}

	public void setApp(String app) {
		this.app = app;
	}
}
