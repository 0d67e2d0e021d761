package com.melrodor.android360.api.utils;

import android.net.Uri;

import com.alriza.api.models.Environment;

public class EnvironmentHelper {

    /**
     * The panorama's thumbnail at width x height: "{width}_{height}.jpg" under its thumb_url, as
     * Environment.getThumbAlt gives the 800_300 one. Null when the panorama has no thumb_url.
     */
    public static String getThumb(final Environment environment, int width, int height) {
        String thumbUrl = environment.getThumb_url();
        // appendPath adds a new path segment, e.g. ".../thumbs" at 400 x 200 becomes
        // ".../thumbs/400_200.jpg".
        return thumbUrl != null ? Uri.parse(thumbUrl).buildUpon()
                .appendPath(width + "_" + height + ".jpg")
                .build().toString() : null;
    }
}
