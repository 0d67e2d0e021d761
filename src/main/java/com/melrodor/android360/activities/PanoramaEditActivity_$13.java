/*
 * Runnable that keeps the int type given at construction and, when run, forwards it to the parent
 * class's showBadgesDialog via callSuperShowBadgesDialog.
 */
package com.melrodor.android360.activities;

class PanoramaEditActivity_$13
    implements Runnable
{

    final PanoramaEditActivity_ activity;
    final int type;

    PanoramaEditActivity_$13(PanoramaEditActivity_ activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        PanoramaEditActivity_.callSuperShowBadgesDialog(activity, type);
    }
}
