package com.alriza.api.models;

/**
 * A debug message for the debug endpoint.
 */
public class DebugMessage {
    /**
     * A plain holder, not Parcelable. The message is stored as given.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
