/*
 * Receives "start" when RefreshableView begins a refresh and "end" when it finishes.
 */
package com.belvinia.labi.android.ui.widget;

public  interface RefreshableView$RefreshListener {
	public void onRefresh(String action);//start和end
}
