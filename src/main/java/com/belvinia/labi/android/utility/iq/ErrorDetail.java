package com.belvinia.labi.android.utility.iq;

/**
 * A stream error: the condition the server closed the stream with, and its text.
 */
public class ErrorDetail {

    private final String condition;
    private final String text;

    public ErrorDetail(String condition, String text) {
        this.condition = condition;
        this.text = text;
    }

    @Override
    public String toString() {
        return text == null ? condition : condition + ": " + text;
    }
}
