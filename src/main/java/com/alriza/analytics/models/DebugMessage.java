package com.alriza.analytics.models;

/**
 * A debug message for the analytics server's debug endpoint.
 */
public class DebugMessage {
    /**
     * Gson writes this field under the name "message".
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
