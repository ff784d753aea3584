/*
 * Privacy-dialog callback that, on agreement, opens registration on the FreshActivity reached
 * through its owning listener.
 */
package com.belvinia.labi.android.ui;

class FreshRefreshCallback implements PrivacyAgreeCallback{
	final FreshRefreshListener parent;
	FreshRefreshCallback(FreshRefreshListener parent){
		this.parent = parent;
	}
	@Override
	public void onAgree() {
		parent.activity.openRegisterActivity();
	}
	
}
