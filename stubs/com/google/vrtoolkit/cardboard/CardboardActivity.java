/*
 * Stand-in for the activity of the legacy Cardboard SDK (com.google.vrtoolkit.cardboard, not
 * served): a screen that shows a CardboardView and hears the viewer's trigger (the magnet or
 * button of the Cardboard). There is no viewer here: a tap on the view is the trigger, where the
 * screen lets taps count as the trigger.
 */
package com.google.vrtoolkit.cardboard;

import android.app.Activity;
import android.view.View;

public class CardboardActivity extends Activity {

    private boolean convertTapIntoTrigger = true;

    public void setCardboardView(CardboardView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (convertTapIntoTrigger)
                    onCardboardTrigger();
            }
        });
    }

    public void setConvertTapIntoTrigger(boolean convert) {
        convertTapIntoTrigger = convert;
    }

    /** The viewer's trigger was pulled. */
    public void onCardboardTrigger() {
    }
}
