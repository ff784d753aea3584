/*
 * Selects this radio button on click unless it is already selected. The group's checkRadioSelect
 * runs first, then this button is marked, and the group listener, if set, receives 1 as the
 * checked id.
 */
package com.belvinia.labi.android.ui.widget;

import android.view.View;

class SingleRadioClickListener implements View.OnClickListener {
	final SingleRadioButton button;

	SingleRadioClickListener(SingleRadioButton button) {
		this.button = button;
	}

	public void onClick(View view) {
		if (!this.button.isSelected) {
			button.srg.checkRadioSelect();
			button.setSelected();
			if (this.button.srg.listener != null)
				button.srg.listener
						.onCheckedChanged(this.button.srg.rg, 1);
		}
	}
}
