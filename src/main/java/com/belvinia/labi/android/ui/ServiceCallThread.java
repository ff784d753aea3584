/*
 * Background thread that sends the register activity's user name, password and email to the
 * running service. It reads them when run starts, not at construction.
 */
package com.belvinia.labi.android.ui;

import com.belvinia.labi.android.push.service.LaBiService;

class ServiceCallThread extends Thread
{
	final RegisterClickListener holder;
	
	ServiceCallThread(RegisterClickListener listener)
	{
		holder = listener;
	}
	
	public void run()
	{
		LaBiService.instance.sendRegisterUserPacket(holder.activity.userName, holder.activity.password, 
				holder.activity.email);
	}
}
