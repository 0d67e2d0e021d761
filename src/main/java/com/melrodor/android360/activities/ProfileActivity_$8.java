package com.melrodor.android360.activities;

class ProfileActivity_$8 implements Runnable {
    final ProfileActivity_ activity;
    final boolean visible;

    ProfileActivity_$8(ProfileActivity_ profileActivity_, boolean z) {
        this.activity = profileActivity_;
        this.visible = z;
    }

    @Override
    public void run() {
        // Passes the visibility flag captured at construction, which cannot change afterwards
        // because the field is final.
        this.activity.superSetLoadingVisible(this.visible);
    }
}
