/*
 * Refresh button for AdvanceGroupDynamicActivity. It spins the search icon and marks loaded so
 * DynamicActivityHandler later clears that animation. It then saves the group through TeamManager
 * and scrolls the list to its top.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.belvinia.labi.android.R;
import com.belvinia.labi.android.team.TeamManager;

class DynamicRefreshClickListener implements View.OnClickListener {
	
	//Enclosing AdvanceGroupDynamicActivity
	final AdvanceGroupDynamicActivity activity;
	
	DynamicRefreshClickListener(AdvanceGroupDynamicActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.main_refresh_button_rotate);
		// Replaces any interpolator from the animation resource with a constant-speed one.
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
		activity.searchIcon.startAnimation(rotateAnimation);
		activity.loaded = true;
		TeamManager.getInstance().saveTeam(activity.getGroupInfo());
		activity.listView.setSelection(0);
	}
}
