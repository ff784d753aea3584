package com.belvinia.labi.android.push.sms;

/**
 * One successful send, timestamped when created; used for the 10-minute duplicate check.
 */
public class SentRecord {

    private String address;

    private String message;

    private long time;

    /**
     * The first argument is stored as message and the second as address.
     */
    public SentRecord(String m, String s) {
        address = s;
        message = m;
        time = System.currentTimeMillis();
    }

    public String getMessage() {
        return message;
    }

    public String getAddress() {
        return address;
    }

    public long getTime() {
        return time;
    }

}
