/*
 * Closes the import-from-SD activity on a click. The handler only calls finish.
 */
package com.belvinia.labi.android.ui;

import android.view.View;

class ImportFromSDCloseListener implements View.OnClickListener
{
	final ImportFromSDActivity activity;
	ImportFromSDCloseListener(ImportFromSDActivity active){
		activity=active;
	}
	public void onClick(View v)
	{
		activity.finish();
	}
}
