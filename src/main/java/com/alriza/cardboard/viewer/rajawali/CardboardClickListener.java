/*
 * Moves the video to the Cardboard screen: it releases this screen's player, starts
 * VideoVrActivity with the same video URI, posts a UI-action analytics event with the device id,
 * and finishes this screen.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.content.Intent;
import android.view.View;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.AlriZa360App;

/**
 * The Cardboard button: the video goes on in the Cardboard player.
 */
class CardboardClickListener implements View.OnClickListener {

    private final VideoActivity activity;

    CardboardClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.releasePlayer();
        activity.startActivity(new Intent(activity, VideoVrActivity.class).setData(activity.videoUri));
        ((AlriZa360App) activity.getApplication()).postAnalytics(new AppAnalytics("ui_action", "360_video", "cardboard",
                AlriZa360App.getDeviceId(activity)));
        activity.finish();
    }
}
