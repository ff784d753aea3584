/*
 * Item-click listener that stores the tapped membership plan on the activity for the purchase
 * button to use.
 */
package com.belvinia.labi.android.ui;

import android.view.View;
import android.widget.AdapterView;

import com.belvinia.labi.android.push.download.PushField;

class ProductSelectListener implements AdapterView.OnItemClickListener {

	final BuyMembershipActivity activity;

	ProductSelectListener(BuyMembershipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each element of selectablePlans must be a PushField, and the stored plan replaces any
		// earlier choice.
		activity.selectedPlan = (PushField) activity.selectablePlans.get(position);
	}

}
