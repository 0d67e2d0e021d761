/*
 * Builds the profile picture paths in the app's files directory and reads a user's profile picture
 * URL.
 */
package com.melrodor.android360.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alriza.api.models.User;

public class UserHelper {

    public static String getLocalProfilePicPath(final Context c) {
        return c.getFilesDir().getAbsolutePath() + "/profile_pic.jpg";
    }

    public static Bitmap getLocalRoundedProfilePicPath(final Context c) {
        String path = getLocalProfilePicPath(c);
        // Drops the last four characters of the path, so .../profile_pic.jpg becomes
        // .../profile_pic_round.png, and decodes that file.
        return BitmapFactory.decodeFile(path.substring(0, path.length() - 4) + "_round.png");
    }

    public static String getThumbUrl(final User user) {
        if (user == null) {
            return "";
        }
        // A null user gives an empty string; otherwise the user's stored URL is returned as is.
        String url = user.getProfile_pic_url();
        return url;
    }
}
