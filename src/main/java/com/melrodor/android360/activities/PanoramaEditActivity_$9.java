/*
 * Runnable carrying one text; run() hands it to callSuperOpenTranslate, so the parent class's
 * openTranslate receives it instead of the posting override.
 */
package com.melrodor.android360.activities;

class PanoramaEditActivity_$9
    implements Runnable
{

    final PanoramaEditActivity_ activity;
    final String text;

    PanoramaEditActivity_$9(PanoramaEditActivity_ activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperOpenTranslate(activity, text);
    }
}
