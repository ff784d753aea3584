/*
 * Binder that holds the LaBiService instance it was created with, for clients that bind.
 */
package com.belvinia.labi.android.push.service;

import android.os.Binder;

/**
 * <br>
 * 功能描述：绑定服务类 <br>
 */
public class LaBiBinder extends Binder {

    final LaBiService service;

    public LaBiBinder(LaBiService service) {
        this.service = service;
    }
}
