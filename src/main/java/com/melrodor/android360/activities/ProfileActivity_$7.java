package com.melrodor.android360.activities;

class ProfileActivity_$7 implements Runnable {
    final ProfileActivity_ activity;
    final long envId;
    final int faves;
    final boolean faved;

    /**
     * The environment id, fave count and faved flag are fixed here, so the deferred call uses the
     * values from scheduling time.
     */
    ProfileActivity_$7(ProfileActivity_ profileActivity_, long j, int i, boolean z) {
        this.activity = profileActivity_;
        this.envId = j;
        this.faves = i;
        this.faved = z;
    }

    @Override
    public void run() {
        this.activity.superUpdateFavCountInList(this.envId, this.faves, this.faved);
    }
}
