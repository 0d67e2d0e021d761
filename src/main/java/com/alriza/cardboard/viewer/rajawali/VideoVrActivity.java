/*
 * Plays the video named by the launching intent's data URI in a 3D view, and the boolean extra
 * "displayMode" picks one of two renderers. The activity is also the MediaPlayer's listener and
 * the MediaController's control target. It takes the player reference from whichever of onPrepared
 * or onBufferingUpdate supplies it first, and every control method passes through to that player,
 * returning 0 or false if the call throws. Only the non-display path builds and shows an on-screen
 * controller, and that work is posted to the main-thread handler. On completion, error or back
 * press the player is stopped and released, and an analytics event is posted.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;

import com.alriza.api.models.AppAnalytics;
import com.alriza.cardboard.viewer.CardboardInstructions;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import org.rajawali3d.view.SurfaceView;
import org.rajawali3d.vr.VRActivity;

public class VideoVrActivity extends VRActivity
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        MediaController.MediaPlayerControl {

    private static final String TAG = "VideoVrActivity";
    /**
     * Not set in onCreate; until a media callback assigns it, each control method hits a null
     * player and falls back through its catch block.
     */
    MediaPlayer mediaPlayer;
    MediaController mediaController;
    org.rajawali3d.renderer.Renderer renderer;
    SurfaceView surfaceView;
    /**
     * Last value reported by onBufferingUpdate, 0 until the first report.
     */
    int bufferPercentage = 0;
    /**
     * Copied from the intent in onCreate; true selects the landscape renderer with no on-screen
     * controller.
     */
    boolean displayMode;
    /**
     * Bound to the main looper so that controller and toast work runs on the UI thread, whatever
     * thread delivered the media callback.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Text form of the intent's data URI, sent with every analytics event.
     */
    private String videoUrl;

    /**
     * Stop comes before release; an exception from either, such as stop in an invalid player
     * state, is printed and swallowed so callers still go on to analytics and finish.
     */
    void releasePlayer() {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The event name is "360_video_cardboard_" plus the suffix, which is "complete", "error" or
     * the elapsed seconds; any failure, including the cast of the application object, is printed
     * and ignored.
     */
    void sendAnalytics(String event) {

        try {
            AlriZa360App app = ((AlriZa360App) getApplication());
            app.postAnalytics(new AppAnalytics("ui_action", "360_video_cardboard_" + event, videoUrl, AlriZa360App.getDeviceId(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Read before the player is released below; integer division turns 83500 ms into "83", and
        // a missing player yields "0".
        String event = getCurrentPosition() / 1000 + "";
        sendAnalytics(event);

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {

        Logger.d(TAG, "getBufferPercentage");
        return bufferPercentage;
    }

    @Override
    public int getCurrentPosition() {

        Logger.d(TAG, "getCurrentPosition");

        int position = 0;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;

    }

    @Override
    public int getDuration() {
        Logger.d(TAG, "getDuration");

        int duration = 0;
        try {
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duration;
    }

    @Override
    public boolean isPlaying() {
        Logger.d(TAG, "isPlaying");

        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isPlaying;
    }

    @Override
    public void pause() {
        Logger.d(TAG, "pause");
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int _pos) {

        Logger.d(TAG, "seekTo:" + _pos);
        try {
            mediaPlayer.seekTo(_pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        Logger.d(TAG, "start");
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning 0 reports no specific audio session to the controller.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int buffering) {
        Logger.d(TAG, "onBufferingUpdate:" + buffering);

        // Lets the controls work even when a buffering update arrives before onPrepared.
        if (mediaPlayer == null) mediaPlayer = player;

        // Creates the controller at most once from this path; a later onPrepared in the same mode
        // builds a new one and replaces it.
        if (!displayMode && mediaController == null) {
            mediaController = new MediaController(this);
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(surfaceView);
            // show must run on the UI thread, so it is posted rather than called here.
            handler.post(new Runnable() {

                @Override
                public void run() {

                    mediaController.setEnabled(true);
                    mediaController.show();

                }
            });
        }

        bufferPercentage = buffering;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Logger.d(TAG, "onCompletion");
        // Release comes before finish, so the player is freed regardless of when the activity is
        // torn down.
        releasePlayer();
        sendAnalytics("complete");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so these come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Assumes the intent carries a data URI; without one, toString throws and onCreate fails.
        Uri uri = getIntent().getData();
        videoUrl = uri.toString();

        displayMode = getIntent().getBooleanExtra("displayMode", false);

        // displayMode chooses between two renderers. The landscape renderer VideoVrRenderer is
        // handed straight to the base class and gets no media controller. The other path uses the
        // Cardboard layout with renderer CardboardVideoRenderer and an on-screen controller.
        if (displayMode) {

            // The landscape path has no surfaceView, so onPrepared and onBufferingUpdate skip the
            // controller that would anchor to it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            VideoVrRenderer videoRenderer = new VideoVrRenderer(this, uri);
            renderer = videoRenderer;

            setRenderer(videoRenderer);
        } else {

            setContentView(R.layout.activity_cardboard_video);

            View overlay = findViewById(R.id.cardboardinstructions);
            overlay.findViewById(R.id.cardboardinstructions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });

            // CardboardInstructions.shouldShow decides whether the instruction overlay starts
            // visible. Tapping the overlay hides it.
            overlay.setVisibility(CardboardInstructions.shouldShow(this) ? View.VISIBLE : View.GONE);

            surfaceView = (SurfaceView) findViewById(R.id.cardboard_surface);
            // Frames are capped at 60 per second and, with RENDERMODE_WHEN_DIRTY, drawn only when
            // a render is requested, not continuously.
            surfaceView.setFrameRate(60.0);
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            CardboardVideoRenderer videoRenderer = new CardboardVideoRenderer(this, surfaceView, uri);
            // The duration callback is left empty; the controller reads duration through
            // getDuration instead.
            videoRenderer.setVideoVrListener(new CardboardVideoRenderer.VideoVrListener() {
                @Override
                public void onDurationChanged(int duration) {
                }
            });
            renderer = videoRenderer;

            surfaceView.setSurfaceRenderer(videoRenderer);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {

        // The toast is posted to the main thread; releasePlayer, analytics and finish follow on
        // the current thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(VideoVrActivity.this, getString(R.string.error_scan_video_player), Toast.LENGTH_LONG).show();
            }
        });

        releasePlayer();
        sendAnalytics("error");
        finish();

        // false tells MediaPlayer the error was not handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer _mediaPlayer) {
        Logger.d(TAG, "onPrepared");

        // Overwrites any player stored earlier by onBufferingUpdate.
        mediaPlayer = _mediaPlayer;

        if (!displayMode) {
            mediaController = new MediaController(this);
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(surfaceView);

            handler.post(new Runnable() {

                @Override
                public void run() {

                    mediaController.setEnabled(true);
                    mediaController.show();
                }
            });
        }


    }

}
