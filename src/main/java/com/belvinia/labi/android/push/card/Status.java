/*
 * Reply outcomes assigned by CardResponseParser: code 200, any other code, and code 405, in that
 * order.
 */
package com.belvinia.labi.android.push.card;

public enum Status {
    SUCESS, FAIL, NOTALLOW;

}
