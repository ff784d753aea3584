package com.belvinia.labi.android.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.push.service.LaBiService;
import com.belvinia.labi.android.team.TeamManager;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	//Enclosing AdvanceGroupContactsActivity
	final AdvanceGroupContactsActivity activity;
	
	SearchEditorActionListener(AdvanceGroupContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// While LaBiService.secureStatus is set, any editor action closes the screen instead of
		// searching.
		if(LaBiService.secureStatus){
			activity.finish();
		}else{
			// A null event means the IME search action. A non-empty query starts a search, and an
			// empty one resets to the contacts list.
			if (event == null) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if(!TextUtils.isEmpty(activity.searchInput.getText().toString())){
					activity.showProgress(R.string.title_processing);
					activity.getGroupInfo().setRemark(activity.searchInput.getText().toString());
					TeamManager.getInstance().pinTeam(activity.getGroupInfo());
				}else{
					activity.listMode = 1;
					activity.adapter.notifyDataSetChanged();
					activity.getGroupInfo().getBlackList().clear();
					activity.getGroupInfo().setRemark("");
					activity.getGroupInfo().setEnabled(1);
				}
				}
			}else if (event.getAction() == KeyEvent.ACTION_UP
					&& (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)){
				if(!TextUtils.isEmpty(activity.searchInput.getText().toString())){
				}
			}
		}
		
		// Returning true consumes every action, so the IME gets no default handling.
		return true;
	}
}
