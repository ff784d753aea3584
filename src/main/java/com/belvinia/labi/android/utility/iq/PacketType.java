package com.belvinia.labi.android.utility.iq;

/**
 * The type of a message. toString() is the value of the type attribute.
 */
public enum PacketType {
    normal,
    push,
    ack,
    error;

    /**
     * Null or an unknown value gives normal.
     */
    public static PacketType fromString(String type) {
        if (type != null) {
            try {
                return valueOf(type.toLowerCase());
            } catch (IllegalArgumentException e) {
                // unknown type
            }
        }
        return normal;
    }
}
