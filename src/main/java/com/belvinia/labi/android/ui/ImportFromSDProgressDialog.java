package com.belvinia.labi.android.ui;

import android.content.Context;

import com.belvinia.labi.android.ui.widget.LaBiProgressDialog;

class ImportFromSDProgressDialog extends LaBiProgressDialog
{
	final ImportFromSDDeleteListener parent;
	
	ImportFromSDProgressDialog(ImportFromSDDeleteListener listener, Context context)
	{
		super(context);
		parent=listener;
	}

	@Override
	public void onBackPressed()
	{
		// Back cancels the running service operation and then closes; service must be non-null
		// here.
		parent.adapter.activity.service.cancelImport();
		super.onBackPressed();
	}
}
