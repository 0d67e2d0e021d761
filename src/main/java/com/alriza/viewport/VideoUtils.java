/*
 * Maps viewport type names to the integer video types the renderer switches on, and builds the
 * Intent that starts the player activity. parseType ignores letter case and falls back to flat
 * video; buildIntent picks the cardboard or the regular activity and packs the playback options as
 * extras.
 */
package com.alriza.viewport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.google.vr.sdk.base.GvrView;

import com.melrodor.android360.utils.Logger;

public abstract class VideoUtils extends ImageView {
    private static final String TAG = "f";

    /**
     * Values 0 to 6 are what parseType returns and what VideoRenderer.createRenderable and
     * initScene switch on.
     */
    public static final int VIDEO_TYPE_NONE = 0; // 2D
    public static final int VIDEO_TYPE_VR360 = 1; // 360
    public static final int VIDEO_TYPE_VR360SBS = 2; // 360 SBS
    public static final int VIDEO_TYPE_VR360TAB = 3; // 360 TAB
    public static final int VIDEO_TYPE_VR180 = 4; // 180
    public static final int VIDEO_TYPE_VR180SBS = 5; // 180 SBS
    public static final int VIDEO_TYPE_VR180TAB = 6; // 180 TAB

    /**
     * Null or unknown names give VIDEO_TYPE_NONE; for example "VR180SBS" lowercases to vr180sbs
     * and returns 5.
     */
    public static int parseType(String viewport) {
        switch (viewport != null ? viewport.toLowerCase() : "none") {
            case "vr360":
                return VIDEO_TYPE_VR360;
            case "vr360sbs":
                return VIDEO_TYPE_VR360SBS;
            case "vr360tab":
                return VIDEO_TYPE_VR360TAB;
            case "vr180":
                return VIDEO_TYPE_VR180;
            case "vr180sbs":
                return VIDEO_TYPE_VR180SBS;
            case "vr180tab":
                return VIDEO_TYPE_VR180TAB;
            case "none":
            default:
                return VIDEO_TYPE_NONE;
        }
    }

    public static Intent buildIntent(
            Context context,
            Uri uri,
            String type,
            boolean isRepeat,
            boolean isGyroEnabled,
            boolean isCardboardMode) {
        // hasGvr feeds only the debug log; the Intent is built the same way either way.
        boolean hasGvr = false;
        try {
            // Declares the checked exception for the catch below
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Touching a field of the SDK checks that it is present
            int probe = GvrView.ACTIVITY;
            hasGvr = true;
        } catch (ClassNotFoundException e) {
            Logger.w(TAG, "Gvr sdk missing or not supported");
        }

        Logger.d(TAG, "hasGvr:" + hasGvr + " isGyroEnabled:" + isGyroEnabled + " type:" + type);

        // Cardboard mode opens VideoVrActivity, otherwise VideoActivity; the options go in as
        // extras and the video URI as the Intent data.
        Intent intent = new Intent(context, isCardboardMode ? VideoVrActivity.class : VideoActivity.class);
        intent.putExtra("extra_gyro_enabled", isGyroEnabled);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_is_repeat", isRepeat);
        intent.putExtra("extra_cardboard_mode", isCardboardMode);
        intent.setData(uri);

        return intent;
    }

    protected VideoUtils() {
        super(null);
    }
}
