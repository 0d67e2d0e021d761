/*
 * Holds the device's push registration ids with the user id and email, all set at once by the
 * four-argument constructor; the class has no setters or getters.
 */
package com.alriza.api.models;

/**
 * Request body registering the device for push messages.
 */
public class UserGcm {
    private String gcm_reg_id;
    private String onesignal_id;
    private long user_id;
    private String email;

    public UserGcm() {
    }

    public UserGcm(String regId, String onesignal_id, long user_id, String email) {
        this.gcm_reg_id = regId;
        this.onesignal_id = onesignal_id;
        this.user_id = user_id;
        this.email = email;
    }
}
