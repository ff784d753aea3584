package com.belvinia.labi.android.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvinia.labi.android.pim.vcard.VCardBinder;

class ImportFromSDServiceConnection implements ServiceConnection
{
	final ImportFromSDActivity activity;
	ImportFromSDServiceConnection(ImportFromSDActivity active)
	{
		activity=active;
	}
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// The binder must be a VCardBinder or the cast throws. service is null while
		// disconnected, so users check it first.
		activity.service = ((VCardBinder) service).getService();
	}

	public void onServiceDisconnected(ComponentName name)
	{
		activity.service = null;
	}
}
