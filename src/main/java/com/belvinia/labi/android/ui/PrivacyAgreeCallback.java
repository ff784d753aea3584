/*
 * Callback that PrivacyAgreeListener runs after the user accepts the privacy terms.
 */
package com.belvinia.labi.android.ui;

public interface PrivacyAgreeCallback
{
	public void onAgree();
}
