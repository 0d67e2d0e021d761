package com.melrodor.android360.activities;

/**
 * Posted by openTranslate and run on the main thread with the captured text.
 */
class NoGeoPanoramaActivity_$2
    implements Runnable
{

    final String text;
    final NoGeoPanoramaActivity_ activity;

    NoGeoPanoramaActivity_$2(NoGeoPanoramaActivity_ activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        NoGeoPanoramaActivity_.callSuperOpenTranslate(activity, text);
    }
}
