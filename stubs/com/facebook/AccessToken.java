// Stand-in for the Facebook SDK's access token (Facebook login is a sign-in service, not rebuilt
// here): no one is logged in to Facebook, so there is no current token.
package com.facebook;

import java.util.Set;

public class AccessToken {

    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * Epoch here; the SDK gives the token's real expiry.
     */
    public java.util.Date getExpires() {
        return new java.util.Date(0);
    }
}
