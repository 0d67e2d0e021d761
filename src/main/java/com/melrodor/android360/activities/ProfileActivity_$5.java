package com.melrodor.android360.activities;

import java.util.ArrayList;

class ProfileActivity_$5 implements Runnable {
    final ProfileActivity_ activity;
    final ArrayList activities;
    final boolean refresh;

    /**
     * The arguments are captured at construction, so the deferred call sees the values passed when
     * it was scheduled, not later ones.
     */
    ProfileActivity_$5(ProfileActivity_ profileActivity_, ArrayList arrayList, boolean z) {
        this.activity = profileActivity_;
        this.activities = arrayList;
        this.refresh = z;
    }

    @Override
    public void run() {
        // Runs the superclass implementation on the UI thread
        this.activity.superRefreshList(this.activities, this.refresh);
    }
}
