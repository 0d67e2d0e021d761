package com.melrodor.android360.views;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference that shows the label of its chosen entry under its title.
 */
public class IconLabelListPreference extends ListPreference {

    public IconLabelListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconLabelListPreference(Context context) {
        super(context);
    }

    /**
     * The label is written as the summary, so it replaces any summary given in XML.
     */
    public void setLabel(String label) {
        setSummary(label);
    }
}
