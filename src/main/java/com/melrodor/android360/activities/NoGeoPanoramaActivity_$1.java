package com.melrodor.android360.activities;

/**
 * Posted by showAlriZaToastTop and run on the main thread with the captured text.
 */
class NoGeoPanoramaActivity_$1
    implements Runnable
{

    final String text;
    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$1(NoGeoPanoramaActivity_ activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperShowAlriZaToastTop(activity, text);
    }
}
