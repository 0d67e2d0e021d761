/*
 * Runnable that holds a ProfileActivity_ and, when run, hands it to the static
 * ProfileActivity_.access$501.
 */
package com.melrodor.android360.activities;

class ProfileActivity_$6 implements Runnable {
    final ProfileActivity_ activity;

    ProfileActivity_$6(ProfileActivity_ profileActivity_) {
        this.activity = profileActivity_;
    }

    @Override
    public void run() {
        ProfileActivity_.access$501(this.activity);
    }
}
