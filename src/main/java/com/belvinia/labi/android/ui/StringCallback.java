/*
 * Single-method callback for a chosen string, or null when nothing was chosen.
 */
package com.belvinia.labi.android.ui;

interface StringCallback {
	
	public void onSelected(String selected);
}
