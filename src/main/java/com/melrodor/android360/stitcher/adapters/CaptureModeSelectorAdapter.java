package com.melrodor.android360.stitcher.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Capture mode names for the mode spinner; the same text-view layout shows the selected mode and
 * the drop-down rows. The list is shared with the caller, which removes modes and then calls
 * notifyDataSetChanged.
 */
public class CaptureModeSelectorAdapter extends ArrayAdapter<CharSequence> {

    public CaptureModeSelectorAdapter(Context context, int layout, ArrayList<CharSequence> modes) {
        // ArrayAdapter keeps this list rather than copying it. Removals the caller makes show up
        // after notifyDataSetChanged.
        super(context, layout, modes);
        setDropDownViewResource(layout);
    }
}
