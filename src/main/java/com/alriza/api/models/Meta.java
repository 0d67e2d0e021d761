package com.alriza.api.models;

/**
 * The meta part of every response envelope: the status code and its message.
 */
public class Meta {
    /**
     * An unset code stays 0, the int default, and an unset message stays null.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
