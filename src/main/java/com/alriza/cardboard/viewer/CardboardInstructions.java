package com.alriza.cardboard.viewer;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The Cardboard instructions (put the phone in the viewer) show the first time only.
 */
public class CardboardInstructions {

    private static final String SHOWN = "cardboard_instructions_shown";

    /** Whether to show the instructions now; after this they count as seen. */
    public static boolean shouldShow(Context context) {
        // The first call reads false and records true; every later call returns false.
        boolean shown = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOWN, false);
        // apply writes to disk later, but the in-memory value changes at once, so a quick second
        // call sees true.
        if (!shown)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOWN, true).apply();
        return !shown;
    }
}
