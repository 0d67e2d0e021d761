/*
 * Plays the video at the intent's URI either in a GvrView, when cardboard mode is on, or in a GL
 * surface with a MediaController and a gyro toggle. preparePlayer builds the player and its state
 * listener, then setupView builds the screen for the current mode; setupView must follow
 * preparePlayer because the controller wraps the player object that exists at that moment.
 * Toggling modes and receiving a new intent both repeat release, prepare and setup in that order.
 * The renderer hands its surface back through onSurfaceReady, and the last state and position are
 * returned to the caller on end, error or back.
 */
package com.alriza.viewport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.vr.sdk.base.GvrView;
import com.melrodor.android360.R;

import cj.Renderer;

import hj.GlSurfaceView;

import l7.DefaultDataSourceFactory;

import m7.Util;

import o5.MediaItem;
import o5.PlaybackException;
import o5.Player;
import o5.Timeline;
import o5.z3_2;

import r6.BaseMediaSource;
import r6.ProgressiveMediaSource;

import xi.VideoTexture;

import yd.GvrRenderer;
import yd.LayoutIds;
import yd.ViewIds;
import yd.ViewerUtils;

public class VideoVrActivity extends Activity implements MediaController.MediaPlayerControl,
        VideoTexture.SurfaceCallback {

    private z3_2 player;
    private MediaController mediaController;
    /**
     * Posts work to the main looper; used both from player callbacks and from the renderer's
     * surface callback.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private GvrView gvrView;

    private boolean cardboardMode;
    private Renderer renderer;
    private boolean gyroEnabled;

    /**
     * Set by onPause and cleared by onResume, and read in onSurfaceReady so that a surface
     * arriving while paused does not restart playback.
     */
    private boolean paused;
    /**
     * The newest state passed to the listener, returned to the caller by reportResult.
     */
    private int playbackState;
    /**
     * Fixed from the launch intent, unlike cardboardMode, which flips on each toggle; it decides
     * repeat mode and whether the end of playback closes the activity.
     */
    private boolean cardboardLaunch;
    private int mediaType;

    private View progressView;
    private View modeButton;
    private View gyroButton;

    private void preparePlayer(final Uri uri) {

        player = new z3_2.a_2(this).a();
        // Repeat when launched in cardboard mode, otherwise play once
        player.I(cardboardLaunch ? 2 : 0);

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "viewport"));

        // The extension is compared ignoring case, so "clip.MPD" and "clip.mpd" both get a DASH
        // source and every other extension gets a progressive source.
        BaseMediaSource mediaSource = ViewerUtils.getExtension(uri.toString())
                .equalsIgnoreCase("mpd")
                ? new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
                : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        player.m0(mediaSource);

        player.P(new Player.Listener() {
            @Override
            public void Q(boolean playWhenReady, int newState) {
                playbackState = newState;
                // 4: playback ended, 3: ready to play
                switch (newState) {
                    case 4:
                        // When launched in cardboard mode, reaching the end neither reports nor
                        // finishes, so the activity stays open.
                        if (!cardboardLaunch) {
                            reportResult();
                            finish();
                        }
                        break;
                    case 3:
                        // Controls are only revealed outside cardboard mode, where the controller
                        // and buttons exist; the work is posted so the view changes run on the
                        // main looper.
                        if (!cardboardMode && playWhenReady) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        showControls();
                                        mediaController.setEnabled(true);
                                        mediaController.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                }
            }

            @Override
            public void X(PlaybackException error) {
                // An error releases the player, stores the result and closes the activity without
                // retrying.
                releasePlayer();
                reportResult();
                finish();
            }

            @Override
            public void e0(boolean b, int i) {

            }

            @Override
            public void n0(boolean b) {

            }

            @Override
            public void B(int i) {

            }

            @Override
            public void A(boolean b) {

            }

            @Override
            public void H(int i) {

            }

            @Override
            public void L(Timeline timeline, int i) {

            }

            @Override
            public void D(Player.Commands commands) {

            }

            @Override
            public void i0(Player player, Player.Events events) {

            }

            @Override
            public void E(boolean b) {

            }
        });
    }

    private void releasePlayer() {
        try {
            if (player != null) {
                player.p0();
                player.n0();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupView() {
        // In cardboard mode no MediaController is created, so code that uses mediaController
        // checks for null or runs only outside this mode.
        if (cardboardMode) {
            gvrView = new GvrView(this);
            gvrView.setOnCardboardTriggerListener(new Runnable() {
                @Override
                public void run() {
                    // The cardboard trigger toggles between pause and start using the same checks
                    // as the on-screen controls.
                    if (isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
                }
            });
            GvrRenderer gvrRenderer = new GvrRenderer(this, this, mediaType);
            renderer = gvrRenderer;
            gvrView.setRenderer(gvrRenderer);
            setContentView(gvrView);
        } else {
            setContentView(LayoutIds.activityVideoVr);

            progressView = findViewById(R.id.progress);
            modeButton = findViewById(ViewIds.modeButton);
            modeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCardboard();
                }
            });
            gyroButton = findViewById(ViewIds.gyroButton);
            gyroButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast is safe here because this branch always assigns a VideoRenderer to
                    // renderer below.
                    gyroEnabled = !gyroEnabled;
                    ((ImageButton) v).setImageResource(gyroEnabled
                            ? R.drawable.ic_gyro_on
                            : R.drawable.ic_gyro_off);
                    ((VideoRenderer) renderer).setGyroEnabled(gyroEnabled);
                }
            });
            // Gyro starts on only when the intent asks for it and the device has a gyroscope; with
            // the extra true but no gyroscope the flag is false and the off icon is shown.
            gyroEnabled = getIntent().getBooleanExtra("extra_gyro_enabled", false)
                    && ViewerUtils.hasGyroscope(this);
            ((ImageButton) gyroButton).setImageResource(gyroEnabled
                    ? R.drawable.ic_gyro_on
                    : R.drawable.ic_gyro_off);

            GlSurfaceView surface = new GlSurfaceView(this);
            surface.setFrameRate(60.0);
            // The surface redraws only on request rather than continuously.
            surface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            VideoRenderer videoRenderer = new VideoRenderer(this, surface, this, gyroEnabled, mediaType);
            videoRenderer.setOnTapListener(new VideoRenderer.OnTapListener() {
                @Override
                public void onTap() {
                    if (mediaController != null) {
                        if (mediaController.isShowing()) {
                            mediaController.hide();
                        } else {
                            mediaController.show();
                        }
                    }
                }
            });
            renderer = videoRenderer;
            surface.setSurfaceRenderer(videoRenderer);
            ((FrameLayout) findViewById(ViewIds.videoContainer)).addView(surface);

            mediaController = new MediaController(VideoVrActivity.this);
            // The control wraps the current player, so after preparePlayer makes a new player this
            // line must run again, which setupView does.
            mediaController.setMediaPlayer(new VideoActivity.ExoPlayerControl(player));
            mediaController.setAnchorView(surface);
        }
    }

    private void toggleCardboard() {
        // The mode flag flips first, because preparePlayer and setupView both read it to choose
        // repeat mode and the kind of view.
        cardboardMode = !cardboardMode;
        releasePlayer();
        preparePlayer(getIntent().getData());
        setupView();
    }

    private void reportResult() {
        // -1 marks that no player existed when the result was built.
        long position = player != null ? player.getCurrentPosition() : -1L;
        setResult(Activity.RESULT_OK, new Intent()
                .putExtra("extra_player_state", playbackState)
                .putExtra("extra_player_position", position));
    }

    private void showControls() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        // Each view is null-checked because in cardboard mode they may never have been looked up.
        if (ViewerUtils.supportsCardboard(VideoVrActivity.this) && modeButton != null) {
            modeButton.setVisibility(View.VISIBLE);
        }
        if (ViewerUtils.hasGyroscope(VideoVrActivity.this) && gyroButton != null) {
            gyroButton.setVisibility(View.VISIBLE);
        }
    }

    // MediaPlayerControl

    @Override
    public boolean canPause() {
        // The three capability methods return constants, so the controller always offers pause and
        // seeking both ways.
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
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return player.a();
    }

    @Override
    public int getCurrentPosition() {
        try {
            // The long position is narrowed to int as MediaPlayerControl requires; any failure,
            // including a missing player, is logged and reported as 0.
            return (int) player.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        try {
            // Same narrowing and fallback to 0 as getCurrentPosition.
            return (int) player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        try {
            // Falls back to false on failure, so the cardboard trigger then calls start.
            return player.k();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void pause() {
        try {
            // pause and start pass false and true to the same player call, each logging rather
            // than throwing on failure.
            player.w(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(int i) {
        try {
            player.e0(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            player.w(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // VideoTexture.SurfaceCallback

    @Override
    public void onSurfaceReady(final Surface surface) {
        // Posted to the main looper before the player is touched, whichever thread the renderer
        // calls from.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    player.o0(surface);
                    // While the activity is paused the surface is attached but playback is not
                    // started; onResume starts it later.
                    if (!paused) {
                        player.w(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Activity

    @Override
    public void onBackPressed() {
        // The result is stored before super.onBackPressed, which finishes the activity, so the
        // caller receives it.
        reportResult();
        super.onBackPressed();
        if (gvrView != null) {
            gvrView.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (renderer != null && renderer instanceof VideoRenderer) {
            ((VideoRenderer) renderer).applyConfiguration(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features and flags are set before super.onCreate and before any content view,
        // since a window feature must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewerUtils.configureWindow(getWindow());
        super.onCreate(bundle);

        final Uri uri = getIntent().getData();
        // cardboardMode and cardboardLaunch read the same extra; only cardboardMode changes
        // afterwards.
        cardboardMode = getIntent().getBooleanExtra("extra_cardboard_mode", false);
        mediaType = VideoUtils.parseType(getIntent().getStringExtra("extra_type"));
        cardboardLaunch = getIntent().getBooleanExtra("extra_cardboard_mode", false);

        preparePlayer(uri);
        setupView();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        if (gvrView != null) {
            // The trigger listener is cleared before shutdown so it cannot call into the player
            // after release.
            gvrView.setOnCardboardTriggerListener(null);
            gvrView.shutdown();
            gvrView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent().getData() calls, such as in
        // toggleCardboard, use the new URI.
        setIntent(intent);
        // The player and the view are rebuilt for the new intent, so the new URI plays.
        releasePlayer();
        preparePlayer(intent.getData());
        setupView();
    }

    @Override
    protected void onPause() {
        // The flag is set before pausing so that a surface callback still queued on the main
        // looper will not resume playback.
        paused = true;
        pause();
        super.onPause();
        if (gvrView != null) {
            gvrView.onPause();
        }
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        if (gvrView != null) {
            gvrView.onResume();
        }
        // Playback restarts after the GvrView resumes; if the player failed, start only logs.
        start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System UI is hidden again each time the window regains focus, since it can reappear
        // while focus is lost.
        if (hasFocus) {
            ViewerUtils.hideSystemUi(getWindow());
        }
    }

}
