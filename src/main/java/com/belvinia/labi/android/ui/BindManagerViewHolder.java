/*
 * Holds one bind-list row's name label and unbind button, looked up once and kept in the row's
 * tag.
 */
package com.belvinia.labi.android.ui;

import android.widget.Button;
import android.widget.TextView;

class BindManagerViewHolder {
	
	final BindManagerActivity activity;
	
	BindManagerViewHolder(BindManagerActivity activity ) {
		this.activity = activity ;
	}
	
	TextView nameText;

	Button unbindButton;
	
}
