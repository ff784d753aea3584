package com.belvinia.labi.android.sync.pay;

import android.content.Context;

/**
 * Base of the payment gateway clients (AlipayApi, TenpayApi): holds the caller's context.
 */
public class BaseApi {
    protected Context context;

    public BaseApi(Context context) {
        this.context = context;
    }
}
