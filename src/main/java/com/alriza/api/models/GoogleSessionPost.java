package com.alriza.api.models;

/**
 * Request body signing in with a Google token.
 */
public class GoogleSessionPost {
    /**
     * The token is stored as given. Nothing here checks or decodes it.
     */
    private String google_id_token;

    public String getGoogle_id_token() {
        return google_id_token;
    }

    public void setGoogle_id_token(String google_id_token) {
        this.google_id_token = google_id_token;
    }
}
