/*
 * Renders a 360° video for the flat player. The constructor builds the MediaPlayer, routes its
 * four events to a PlaybackCallback that the screen sets later, and starts asynchronous
 * preparation. initScene then binds the player to a streaming texture on an inverted sphere. Each
 * frame pulls the newest video frame and turns the camera to the yaw and pitch that touch drags
 * have set. A setup failure is reported later on the main thread as an unknown media error. The
 * static videoSphere helper is shared with both Cardboard renderers.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.melrodor.android360.utils.Logger;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.renderer.Renderer;
import org.rajawali3d.view.SurfaceView;

/**
 * A 360° video seen from the centre of a sphere. The video plays in a MediaPlayer, which starts
 * preparing at once and plays when prepared; its frames stream into the sphere's texture.
 * Dragging on the surface looks around.
 */
public class VideoRenderer extends Renderer implements View.OnTouchListener {

    private static final String TAG = "VideoRenderer";
    /**
     * In degrees; it is the camera's view angle and also the turn that a drag across the full view
     * produces.
     */
    private static final float FIELD_OF_VIEW = 75f;

    /**
     * Made with the renderer and never replaced, so the listeners set in the constructor and the
     * texture made in initScene both refer to this one player.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Null until the screen calls setPlaybackCallback; each listener checks for null, so events
     * that arrive before then are dropped.
     */
    private PlaybackCallback playbackCallback;
    private StreamingTexture videoTexture;

    /**
     * In degrees; touch events write them on the UI thread and onRender reads them on the render
     * thread.
     */
    private volatile double yaw, pitch;
    /**
     * The previous touch point; each MOVE turns the view by the distance from it.
     */
    private float lastX, lastY;

    public VideoRenderer(Context context, SurfaceView surface, Uri uri) {
        super(context);
        surface.setOnTouchListener(this);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the player is prepared, even if no callback has been
                // set yet.
                mp.start();
                if (playbackCallback != null)
                    playbackCallback.onPrepared(mp);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (playbackCallback != null)
                    playbackCallback.onBufferingUpdate(mp, percent);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playbackCallback != null)
                    playbackCallback.onCompletion(mp);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // With no callback set, the error counts as unhandled (false).
                return playbackCallback != null && playbackCallback.onError(mp, what, extra);
            }
        });
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.d(TAG, "can't play " + uri + ": " + e);
            // Reported once the screen has handed in its callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The post runs only after the constructor has returned; if the callback is
                    // still null at that point, the error is dropped.
                    if (playbackCallback != null)
                        playbackCallback.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    @Override
    protected void initScene() {
        getCurrentCamera().setFieldOfView(FIELD_OF_VIEW);
        // The texture pulls frames from the player; until initScene creates it, onRender skips the
        // update.
        videoTexture = new StreamingTexture("video", mediaPlayer);
        getCurrentScene().addChild(videoSphere(videoTexture));
    }

    /** The sphere around the head with the texture on its inside (the players' and the Cardboard panorama's). */
    static Sphere videoSphere(ATexture videoTexture) {
        Material material = new Material();
        // A colour influence of 0 lets the texture alone give the colour.
        material.setColorInfluence(0);
        try {
            // If the texture cannot be added, the trace is printed and the sphere is still
            // returned, only without a texture.
            material.addTexture(videoTexture);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        // Seen from inside: the sphere is mirrored so the video reads the right way.
        Sphere sphere = new Sphere(50, 64, 32);
        sphere.setScaleX(-1);
        // The inside faces are drawn because the camera sits at the sphere's centre.
        sphere.setBackSided(true);
        sphere.setMaterial(material);
        return sphere;
    }

    @Override
    protected void onRender(long elapsedRealtime, double deltaTime) {
        // update() copies the latest decoded frame into the texture before the scene is drawn.
        if (videoTexture != null)
            videoTexture.update();
        // Pitch turns about the x axis and yaw about the y axis, with no roll.
        getCurrentCamera().setRotation(pitch, yaw, 0);
        super.onRender(elapsedRealtime, deltaTime);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A drag across the whole view turns by one field of view.
            yaw -= (event.getX() - lastX) * FIELD_OF_VIEW / Math.max(1, view.getWidth());
            // Scaled the same way as yaw: a 540-pixel drag to the right on a 1080-pixel-wide view
            // lowers yaw by 540 × 75 / 1080 = 37.5°. Math.max(1, …) prevents a division by zero on
            // an unmeasured view.
            pitch += (event.getY() - lastY) * FIELD_OF_VIEW / Math.max(1, view.getHeight());
            // Pitch stops at straight up or straight down; yaw has no limit and is not wrapped.
            pitch = Math.max(-90, Math.min(90, pitch));
        }
        // Recorded on every event, including DOWN, so the first MOVE measures from where the
        // finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Consuming the DOWN event is what makes the later MOVE events arrive here.
        return true;
    }

    /**
     * Touch arrives through onTouch on the surface instead; this hook and the next are required by
     * Renderer and do nothing.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    }
}
