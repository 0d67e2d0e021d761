package com.alriza.api.models;

/**
 * Request body checking an e-mail and password.
 */
public class AuthUser {
    private String email;
    private String password;
    /**
     * This is an int flag, not a boolean. The constructor stores it unchanged.
     */
    private int is_new;

    public AuthUser() {
    }

    public AuthUser(String email, String password, int isNew) {
        this.email = email;
        this.password = password;
        this.is_new = isNew;
    }
}
