package com.melrodor.android360.activities;

/**
 * Posted by showAlriZaToast and run on the main thread with the captured text.
 */
class NoGeoPanoramaActivity_$3
    implements Runnable
{

    final String text;
    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$3(NoGeoPanoramaActivity_ activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperShowAlriZaToast(activity, text);
    }
}
