/*
 * Holds an email address and an optional message, which stays null when the one-argument
 * constructor is used.
 */
package com.alriza.api.models;

public class EmailBody {
    private String email;
    private String message;

    public EmailBody(String email) {
        this.email = email;
    }

    public EmailBody(String email, String message) {
        this.email = email;
        this.message = message;
    }
}
