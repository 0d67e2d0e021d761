/*
 * Stand-in for the view of the legacy Cardboard SDK (com.google.vrtoolkit.cardboard, not served):
 * the stereo view of a Cardboard screen. Here there is no stereo GL and no head tracking: the
 * view draws nothing, and a tap on it is the Cardboard trigger of its activity.
 */
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CardboardView extends View {

    public CardboardView(Context context) {
        super(context);
    }

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
