package com.belvinia.labi.android.ui;

import android.content.DialogInterface;

import com.belvinia.labi.android.R;

import java.io.File;

class ImportFromSDDeleteListener implements DialogInterface.OnClickListener
{
	final ImportFromSDContactAdapter adapter;
	final FileItemHolder holder;
	
	ImportFromSDDeleteListener(ImportFromSDContactAdapter active, FileItemHolder file){
		adapter=active;
		holder=file;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog is built even when the service is unbound but shown only when bound; without
		// a service, nothing is imported.
		adapter.activity.progressDialog = new ImportFromSDProgressDialog(this,adapter.activity);
		adapter.activity.progressDialog.setTitle(adapter.activity.getString(R.string.contacts_sd_import));
		adapter.activity.progressDialog.setMessage(adapter.activity.getString(R.string.deleting));

		if (adapter.activity.service != null)
		{
			adapter.activity.progressDialog.show();
			// The holder's file at click time is used, so the dialog must not outlive a rebind of
			// that row.
			File file = holder.currentFile;
			adapter.activity.service.importVCard(adapter.activity, file.getPath(), true, adapter.activity);
		}
		
	}
}
