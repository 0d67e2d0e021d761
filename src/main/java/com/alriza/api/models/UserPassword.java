/*
 * Holds the current and new password, set one by one; the class has no getters.
 */
package com.alriza.api.models;

/**
 * Request body changing the password.
 */
public class UserPassword {
    private String current_password;
    private String new_password;

    public void setCurrent_password(String current_password) {
        this.current_password = current_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }
}
