package com.alriza.api.models;

/**
 * Request body signing in with an e-mail and password.
 */
public class SessionPost {
    /**
     * Both fields stay null until set and are sent as they are held.
     */
    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
