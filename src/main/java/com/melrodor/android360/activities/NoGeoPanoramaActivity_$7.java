package com.melrodor.android360.activities;

import com.alriza.api.models.Place;

/**
 * Posted by updatePlace. The Place is held by reference until the main thread runs this.
 */
class NoGeoPanoramaActivity_$7
    implements Runnable
{

    final Place place;
    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$7(NoGeoPanoramaActivity_ activity, Place place) {
        this.activity = activity;
        this.place = place;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperUpdatePlace(activity, place);
    }
}
