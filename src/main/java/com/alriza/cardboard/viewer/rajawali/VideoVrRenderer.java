/*
 * Renders a 360° video in stereo for the Cardboard screen; the context must be a VideoVrActivity,
 * since it is cast to one. Unlike VideoRenderer, it attaches the screen's own listeners straight
 * to the player, with no PlaybackCallback in between. A setup failure reaches the screen's onError
 * synchronously, inside this constructor. There is no touch handling here; each frame only
 * refreshes the video texture before drawing.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.melrodor.android360.utils.Logger;

import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.vr.renderer.VRRenderer;

/**
 * The Cardboard player's stereo renderer (landscape, in the viewer): the video on the inside of a
 * sphere around the head. The player's events go to the Cardboard screen; it plays when prepared.
 */
public class VideoVrRenderer extends VRRenderer {

    private static final String TAG = "VideoVrRenderer";

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private StreamingTexture videoTexture;

    public VideoVrRenderer(Context context, Uri uri) {
        super(context);
        final VideoVrActivity screen = (VideoVrActivity) context;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts before the screen hears of it, the same order the flat renderer
                // uses.
                mp.start();
                screen.onPrepared(mp);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(screen);
        mediaPlayer.setOnCompletionListener(screen);
        mediaPlayer.setOnErrorListener(screen);
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.d(TAG, "can't play " + uri + ": " + e);
            // This call happens before the constructor returns, so the screen must be able to
            // handle the error while its renderer is still being built.
            screen.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    protected void initScene() {
        // Uses the same inverted sphere as the flat player and leaves the camera's field of view
        // as VRRenderer sets it.
        videoTexture = new StreamingTexture("video", mediaPlayer);
        getCurrentScene().addChild(VideoRenderer.videoSphere(videoTexture));
    }

    @Override
    protected void onRender(long elapsedRealtime, double deltaTime) {
        if (videoTexture != null)
            videoTexture.update();
        super.onRender(elapsedRealtime, deltaTime);
    }
}
