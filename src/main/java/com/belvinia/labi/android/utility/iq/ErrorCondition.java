package com.belvinia.labi.android.utility.iq;

/**
 * The kind of an error: the XMPP error types (the upper-cased type attribute) and the local
 * connection failures.
 */
public enum ErrorCondition {
    CANCEL,
    CONTINUE,
    MODIFY,
    AUTH,
    WAIT,
    hostNotFound,
    connectionFailed
}
