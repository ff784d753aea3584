/*
 * Contract for objects that hand out an Android Intent on request.
 */
package com.belvinia.labi.android.notice;

import android.content.Intent;

public interface IntentSource {

    public Intent getIntent();

}
