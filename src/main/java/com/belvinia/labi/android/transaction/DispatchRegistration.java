/*
 * Holds a namespace and the callback that TransactionDispatch calls for packets whose namespace
 * equals it. Both are set only in the constructor.
 */
package com.belvinia.labi.android.transaction;

import com.belvinia.labi.android.push.service.SyncCallback;

public class DispatchRegistration {

    private String xmlns;
    private SyncCallback callback;

    public DispatchRegistration(String xmlns, SyncCallback callback) {

        this.xmlns = xmlns;
        this.callback = callback;
    }

    public String getXmlns() {

        return xmlns;
    }

    public SyncCallback getCallback() {

        return callback;
    }
}
