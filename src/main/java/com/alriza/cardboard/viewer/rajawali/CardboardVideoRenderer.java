package com.alriza.cardboard.viewer.rajawali;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.rajawali3d.view.SurfaceView;

/**
 * The Cardboard player's video renderer: the video on the inside of a sphere, its player's events
 * going to the Cardboard screen, which also learns the video's length.
 */
public class CardboardVideoRenderer extends VideoRenderer {

    public interface VideoVrListener {
        void onDurationChanged(int duration);
    }

    private VideoVrListener listener;

    public CardboardVideoRenderer(Context context, SurfaceView surface, Uri uri) {
        super(context, surface, uri);
        // The cast requires the context to be a VideoVrActivity; any other context throws
        // ClassCastException here.
        setPlaybackCallback(new PlaybackCallback((VideoVrActivity) context) {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The screen hears onPrepared first. The listener then gets the length in
                // milliseconds.
                super.onPrepared(mediaPlayer);
                if (listener != null)
                    listener.onDurationChanged(mediaPlayer.getDuration());
            }
        });
    }

    public void setVideoVrListener(VideoVrListener listener) {
        this.listener = listener;
    }
}
