/*
 * Shows the Toast given at construction each time run() is called. This lets the display be posted
 * as a Runnable instead of being made at once.
 */
package com.melrodor.android360.fragments.explore;

import android.widget.Toast;

public class ToastRunnable implements Runnable {

    private final ProfileFragment.PrefsFragment prefsFragment;
    private final Toast toast;

    public ToastRunnable(ProfileFragment.PrefsFragment prefsFragment, Toast toast) {
        this.prefsFragment = prefsFragment;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.show();
    }
}
