/*
 * Single-method callback that receives a dialog's entered text, or null.
 */
package com.belvinia.labi.android.ui;

interface CalllogInputCallback {

    public void onInputResult(String input);
}
