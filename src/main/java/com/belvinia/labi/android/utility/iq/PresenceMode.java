package com.belvinia.labi.android.utility.iq;

/**
 * The show value of a presence.
 */
public enum PresenceMode {
    chat,
    away,
    xa,
    dnd
}
