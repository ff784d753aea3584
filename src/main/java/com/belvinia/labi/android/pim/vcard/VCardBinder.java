/*
 * Binder that hands a bound client the VCardIOService instance it was built with.
 */
package com.belvinia.labi.android.pim.vcard;

import android.os.Binder;

public class VCardBinder extends Binder {
    final VCardIOService service;

    public VCardBinder(VCardIOService service) {
        super();
        this.service = service;
    }

    public VCardIOService getService() {
        return service;
    }
}
