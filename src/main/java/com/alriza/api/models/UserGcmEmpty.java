package com.alriza.api.models;

/**
 * Request body registering a device that has no push id.
 */
public class UserGcmEmpty {
    /**
     * The only field sent; it stays null unless setPhone_model is called.
     */
    private String phone_model;

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }
}
