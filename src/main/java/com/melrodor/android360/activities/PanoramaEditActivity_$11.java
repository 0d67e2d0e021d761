/*
 * Runnable holding one text; run() hands it to callSuperShowAlriZaToastTop, which reaches the
 * parent class's showAlriZaToastTop rather than the posting override.
 */
package com.melrodor.android360.activities;

class PanoramaEditActivity_$11
    implements Runnable
{

    final PanoramaEditActivity_ activity;
    final String text;

    PanoramaEditActivity_$11(PanoramaEditActivity_ activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperShowAlriZaToastTop(activity, text);
    }
}
