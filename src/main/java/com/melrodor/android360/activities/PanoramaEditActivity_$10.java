/*
 * Runnable carrying one toast text; run() passes it through callSuperShowAlriZaToast, so the
 * parent class's showAlriZaToast receives it.
 */
package com.melrodor.android360.activities;

class PanoramaEditActivity_$10
    implements Runnable
{

    final PanoramaEditActivity_ activity;
    final String text;

    PanoramaEditActivity_$10(PanoramaEditActivity_ activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperShowAlriZaToast(activity, text);
    }
}
