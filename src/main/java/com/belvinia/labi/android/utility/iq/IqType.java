package com.belvinia.labi.android.utility.iq;

/**
 * The type of an iq. toString() is the value of the type attribute.
 */
public final class IqType {

    public static final IqType GET = new IqType("get");
    public static final IqType SET = new IqType("set");
    public static final IqType RESULT = new IqType("result");
    public static final IqType ERROR = new IqType("error");
    /**
     * An answer that is itself not answered, like RESULT and ERROR.
     */
    public static final IqType REPLY = new IqType("reply");

    /**
     * Providers set SUCCESS and FAILURE; they are RESULT and ERROR, which callers check.
     */
    public static final IqType SUCCESS = RESULT;
    public static final IqType FAILURE = ERROR;
    public static final IqType DEFAULT = GET;

    private final String value;

    private IqType(String value) {
        this.value = value;
    }

    /**
     * Case-insensitive; null or an unknown value gives null.
     */
    public static IqType fromString(String type) {
        if (type == null) {
            return null;
        }
        type = type.toLowerCase();
        if (GET.value.equals(type)) {
            return GET;
        } else if (SET.value.equals(type)) {
            return SET;
        } else if (RESULT.value.equals(type)) {
            return RESULT;
        } else if (ERROR.value.equals(type)) {
            return ERROR;
        } else if (REPLY.value.equals(type)) {
            return REPLY;
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
