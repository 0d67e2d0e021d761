/*
 * Returns a copy of a drawable resource tinted with a colour resource, or null when the drawable
 * cannot be loaded.
 */
package com.melrodor.android360.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /** A copy of the drawable tinted with the colour resource. */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int colorRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null)
            return null;
        // mutate() comes first so the tint does not spread to other drawables of the same
        // resource, which share their state by default.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}
