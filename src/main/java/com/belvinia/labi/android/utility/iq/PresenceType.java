package com.belvinia.labi.android.utility.iq;

/**
 * The type of a presence; its name is the value of the type attribute.
 */
public enum PresenceType {
    available,
    unavailable
}
