/*
 * Flips the player screen's shared audioEnabled flag on each click, swaps the button's icon to
 * match, and sets both channels of the screen's media player to full volume or silence. The
 * clicked view must be an ImageView or the cast throws.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.view.View;
import android.widget.ImageView;

import com.melrodor.android360.R;

/**
 * The sound button: mutes the video or turns its sound back on.
 */
class AudioToggleListener implements View.OnClickListener {

    private final VideoActivity activity;

    AudioToggleListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.audioEnabled = !activity.audioEnabled;
        ((ImageView) v).setImageResource(activity.audioEnabled ? R.drawable.et_audio_enabled : R.drawable.et_audio_disabled);
        float volume = activity.audioEnabled ? 1f : 0f;
        try {
            // The player may not exist yet; any exception from setVolume is only printed and the
            // flag and icon stay flipped.
            if (activity.mediaPlayer != null)
                activity.mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
