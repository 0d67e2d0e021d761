// Stand-in for the Facebook SDK's user profile (Facebook login is a sign-in service, not rebuilt
// here): no one is logged in to Facebook, so there is no current profile.
package com.facebook;

public class Profile {

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return name;
    }
}
