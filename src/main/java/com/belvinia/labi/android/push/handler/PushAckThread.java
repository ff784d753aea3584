/*
 * Fetches one URL with an HTTP GET on its own thread, then reports the outcome to the sender as a
 * `PushStatusItem` addressed to `from` and carrying `msgId` as packet id. Status "1" means the
 * server answered 200. Status "0" means any other status code or an `IOException`. The HTTP
 * connection manager is shut down on every exit path.
 */
package com.belvinia.labi.android.push.handler;

import java.io.IOException;

import com.belvinia.labi.android.push.connection.LaBiConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class PushAckThread extends Thread
{ 
	final String url;
	final String from;
	final String msgId;
	final PushHandler owner;
	PushAckThread( PushHandler owner, String url, String from, String msgId)
	{
		this.owner = owner;
		this.url = url;
		this.from = from;
		this.msgId = msgId;
	}

	@Override
	public void run()
	{  
		HttpClient httpClient = new DefaultHttpClient();   

		HttpGet httpGet = new HttpGet(url); 
		try
		{
			HttpResponse response = httpClient.execute(httpGet);
			// Only an exact 200 counts as success; redirects and every other code are reported as
			// "0".
			if (200 == response.getStatusLine().getStatusCode())
			{ 
				// 将状态返回给推送端
				PushStatusItem pushStatusItem = new PushStatusItem();
				pushStatusItem.setTo(from);
				pushStatusItem.setPacketID(msgId);
				pushStatusItem.setStatus("1");
				try
				{
					LaBiConnection.getInstance().sendPacket(
							pushStatusItem,null,null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{

				PushStatusItem pushStatusItem = new PushStatusItem();
				pushStatusItem.setTo(from);
				pushStatusItem.setPacketID(msgId);
				pushStatusItem.setStatus("0");
				// 将状态返回给推送端
				try
				{
					LaBiConnection.getInstance().sendPacket(
							pushStatusItem,null,null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (IOException e)
		{
			// Only `IOException` is caught here, so a runtime exception from `execute` ends the
			// thread without sending any status packet.
			e.printStackTrace();
			PushStatusItem pushStatusItem = new PushStatusItem();
			pushStatusItem.setTo(from);
			pushStatusItem.setPacketID(msgId);
			pushStatusItem.setStatus("0");
			// 将状态返回给推送端
			try
			{
				LaBiConnection.getInstance().sendPacket(
						pushStatusItem,null,null);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		finally
		{
			// Runs after every branch, so the connections are released whether the status was sent
			// or not.
			httpClient.getConnectionManager().shutdown();
		}

	}
}
