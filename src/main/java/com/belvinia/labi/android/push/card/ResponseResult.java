/*
 * Carries the outcome of a parsed reply. status starts as FAIL until the parser sets it, code
 * holds the raw text found inside an item, and toXml yields null.
 */
package com.belvinia.labi.android.push.card;

import com.belvinia.labi.android.utility.iq.ChangeBundle;

public class ResponseResult extends ChangeBundle {

    private Status status = Status.FAIL;
    public String code;

    @Override
    public String toXml() {
        return null;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Status getStatus() {
        return status;
    }

}
