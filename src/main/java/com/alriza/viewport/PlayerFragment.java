/*
 * Hosts a video player screen: the fragment builds an ExoPlayer from the URI in its arguments,
 * draws its frames through a VideoRenderer on a GL surface view, and reports playback events to
 * the host activity when it implements VideoEventListener or PlaybackListener. preparePlayer runs
 * only when no player exists, and setRetainInstance keeps the player across activity re-creation,
 * while setupView rebuilds the views and the renderer each time. The renderer hands a Surface back
 * through onSurfaceReady, which attaches it to the player on the main looper. The paused flag, set
 * by onResume and onPause, decides whether a newly ready surface starts playback.
 */
package com.alriza.viewport;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.melrodor.android360.R;

import exoplayer.ExoPlayer;
import exoplayer.MediaItem;
import exoplayer.PlaybackException;
import exoplayer.Player;
import exoplayer.Timeline;
import renderer.Renderer;
import source.MediaSource;
import source.ProgressiveMediaSource;
import textures.VideoTexture;
import upstream.DefaultDataSourceFactory;
import util.Util;
import view.GlSurfaceView;
import viewer.LayoutIds;
import viewer.VideoEventListener;
import viewer.ViewIds;
import viewer.ViewerUtils;

public class PlayerFragment extends Fragment implements VideoTexture.SurfaceCallback {

    /**
     * Richer host contract: when the host implements it, the fragment also reports buffering,
     * readiness, completion and control visibility, passing the ExoMediaPlayer wrapper wherever a
     * MediaPlayer is expected.
     */
    public interface PlaybackListener extends VideoEventListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
        /**
         * Called with true when the control view is shown, from a tap or on reaching the ready
         * state, and with false when a tap hides it.
         */
        void setPlaying(boolean on);

        @Override
        void onBufferingUpdate(MediaPlayer mp, int percent);

        @Override
        void onCompletion(MediaPlayer mp);

        @Override
        void onPrepared(MediaPlayer mp);
    }

    /**
     * Lets the ExoPlayer stand in for a MediaPlayer in the PlaybackListener callbacks; only
     * position, duration, release and stop are forwarded, and each one first checks the player for
     * null.
     */
    public class ExoMediaPlayer extends MediaPlayer {
        private final ExoPlayer player;

        public ExoMediaPlayer(ExoPlayer player) {
            this.player = player;
        }

        @Override
        public int getCurrentPosition() {
            // ExoPlayer reports milliseconds as a long; the int cast fits the MediaPlayer
            // signature.
            return player != null ? (int) player.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return player != null ? (int) player.getDuration() : 0;
        }

        @Override
        public void release() {
            if (player != null) {
                player.release();
            }
        }

        @Override
        public void stop() {
            if (player != null) {
                player.stop();
            }
        }
    }

    /**
     * Null before preparePlayer runs and again after releasePlayer.
     */
    private ExoPlayer player;
    private ExoMediaPlayer mediaPlayer;
    private View loadingView;
    private View closeButton;
    private View gyroButton;
    private PlayerControlView controlView;
    /**
     * The host activity when it implements VideoEventListener, otherwise null; PlaybackListener
     * calls also need an instanceof check.
     */
    private VideoEventListener listener;

    private Context context;
    private Renderer renderer;

    private boolean gyroEnabled;
    /**
     * Tracks the resumed state so that onSurfaceReady does not start playback while the fragment
     * is paused.
     */
    private boolean paused;

    /**
     * Runs surface attachment and UI updates on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Collects fragment arguments in a Bundle; only uri, type and is_gyro_enabled are set here, so
     * for a fragment made by build() the getters for layout_id, fov and is_repeat get the Bundle
     * defaults 0, 0f and false.
     */
    public static class Builder {
        private Bundle args = new Bundle();

        public Builder setUri(Uri uri) {
            args.putParcelable("uri", uri);
            return this;
        }

        public Builder setType(String type) {
            args.putString("type", type);
            return this;
        }

        public Builder setGyroEnabled(boolean gyroEnabled) {
            args.putBoolean("is_gyro_enabled", gyroEnabled);
            return this;
        }

        public PlayerFragment build() {
            PlayerFragment fragment = new PlayerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the player, the renderer and the ViewerUtils checks, all of which run after
        // attachment.
        this.context = context;
        if (context instanceof VideoEventListener) {
            listener = (VideoEventListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and so its player, when the activity is re-created;
        // onActivityCreated then finds player non-null and skips a second preparePlayer.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing layout_id reads as 0, which selects the default fragment_video layout.
        final int layoutId = getArguments().getInt("layout_id");
        return inflater.inflate(layoutId == 0 ? LayoutIds.fragment_video : layoutId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first creation builds a player; on re-creation the retained player is reused,
        // while setupView still builds fresh views and a new renderer.
        if (player == null) {
            preparePlayer(getUri());
        }
        setupView();
    }

    private void setupView() {
        loadingView = getView().findViewById(R.id.loading);
        closeButton = getView().findViewById(ViewIds.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });

        gyroButton = getView().findViewById(R.id.gyro_button);
        gyroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the gyro state and passes it to the renderer; the cast holds because
                // setupView assigns only a VideoRenderer to that field.
                gyroEnabled = !gyroEnabled;
                ((ImageButton) v).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);
                ((VideoRenderer) renderer).setGyroEnabled(gyroEnabled);
            }
        });

        // Gyro starts on only when the arguments ask for it and the device reports a gyroscope.
        gyroEnabled = isGyroEnabled() && ViewerUtils.hasGyroscope(context);
        ((ImageButton)gyroButton).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);


        GlSurfaceView surfaceView = new GlSurfaceView(context);
        surfaceView.setFrameRate(60.0);
        surfaceView.setRenderMode(0);
        // This fragment is passed as the VideoTexture.SurfaceCallback, which is how onSurfaceReady
        // receives the Surface for the player; the parsed type picks the plane, dome or sphere
        // mesh.
        VideoRenderer renderer = new VideoRenderer(
                context, surfaceView, this, gyroEnabled, VideoUtils.parseType(getType()));
        // getFov returns 0 for a fragment made by Builder, and setFov turns that into 75 degrees.
        renderer.setFov(getFov());
        // A single tap toggles the control view and tells a PlaybackListener host whether the
        // controls are now shown.
        renderer.setOnTapListener(new VideoRenderer.OnTapListener() {
            @Override
            public void onTap() {
                if (controlView != null) {
                    if (controlView.isVisible()) {
                        controlView.hide();
                        if (listener != null && listener instanceof PlaybackListener) {
                            ((PlaybackListener) listener).setPlaying(false);
                        }
                    } else {
                        controlView.show();
                        if (listener != null && listener instanceof PlaybackListener) {
                            ((PlaybackListener) listener).setPlaying(true);
                        }
                    }
                }
            }
        });
        this.renderer = renderer;
        surfaceView.setSurfaceRenderer(renderer);


        FrameLayout contentFrame = getView().findViewById(ViewIds.video_container);
        // Each setupView call adds a new surface view to the freshly inflated video container.
        contentFrame.addView(surfaceView);

        controlView = (PlayerControlView)getView().findViewById(ViewIds.controls);
        // Binds the controls to the current player; on re-creation this is the retained instance.
        controlView.setPlayer(player);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets a surface that arrives later start playback through
        // onSurfaceReady.
        paused = false;
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording the pause keeps a later onSurfaceReady from restarting playback while the
        // fragment is not visible.
        paused = true;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        // With a retained instance this runs when the fragment is finally removed, not on
        // rotation; the player is released before the base teardown.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onSurfaceReady(final Surface surface) {
        // The attach step runs on the main looper; the try logs any failure, including a player
        // that releasePlayer has already set to null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    player.setVideoSurface(surface);
                    // A surface that arrives while paused is only attached; onResume starts
                    // playback later.
                    if (!paused) {
                        player.setPlayWhenReady(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the renderer can restart its orientation sensor when
        // gyro is on.
        if (renderer != null && renderer instanceof VideoRenderer)
            ((VideoRenderer)renderer).onConfigurationChanged(newConfig);
    }

    private void preparePlayer(Uri uri) {
        player = new ExoPlayer.Builder(context).build();
        // Repeat mode comes from is_repeat: with it set, playback loops; otherwise it stops at the
        // end, and STATE_ENDED releases the player.
        player.setRepeatMode(isRepeat() ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context,
                "viewport"));
        // A URI whose extension, as reported by ViewerUtils.getExtension, is mpd in any letter
        // case gets a DASH source; anything else, such as video.mp4, is played as a progressive
        // file.
        MediaSource videoSource = ViewerUtils.getExtension(uri.toString())
                .equalsIgnoreCase("mpd")
                ? new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
                : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        // The wrapper exists before the listener is added, so each callback can pass it as the
        // MediaPlayer argument.
        mediaPlayer = new ExoMediaPlayer(player);
        player.prepare(videoSource);
        // Only onPlayerStateChanged and onPlayerError act; the other overrides are left empty.
        player.addListener(new Player.Listener() {
            @Override
            public void onIsLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onEvents(Player player, Player.Events events) {

            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {

            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    // Buffering reports the percentage buffered so far, or 0 if the player has
                    // already been released.
                    case Player.STATE_BUFFERING:
                        if (listener != null && listener instanceof PlaybackListener) {
                            ((PlaybackListener) listener).onBufferingUpdate(mediaPlayer, player != null ? player.getBufferedPercentage() : 0);
                        }
                        break;
                    case Player.STATE_READY:
                        // Only a ready state with playWhenReady set counts as prepared, so
                        // reaching ready while paused does not show the controls.
                        if (playWhenReady) {
                            // Make sure UI is set up on the correct thread
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Hides the loading view, shows the close and gyro buttons
                                    // where allowed, then enables and shows the controls; any
                                    // exception is logged.
                                    try {
                                        updateUI();
                                        controlView.setEnabled(true);
                                        controlView.show();
                                        if (listener != null && listener instanceof PlaybackListener) {
                                            ((PlaybackListener) listener).setPlaying(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // onPrepared fires at once on the callback's thread, so the host may
                            // hear it before the posted UI update has run.
                            if (listener != null && listener instanceof PlaybackListener) {
                                ((PlaybackListener) listener).onPrepared(mediaPlayer);
                            }
                        }
                        break;
                    case Player.STATE_ENDED:
                        // Completion is always reported; without repeat the player is then
                        // released and stays null until the next onActivityCreated builds a new
                        // one.
                        if (listener != null && listener instanceof PlaybackListener) {
                            ((PlaybackListener) listener).onCompletion(mediaPlayer);
                        }
                        if (!isRepeat()) {
                            releasePlayer();
                        }
                        break;
                }
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands availableCommands) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // The error goes to a PlaybackListener host's onError before the player is
                // released.
                if (listener != null && listener instanceof PlaybackListener) {
                    ((PlaybackListener) listener).onError(error);
                }
                releasePlayer();
            }
        });
    }

    /**
     * Runs on the main looper from the ready state; it only ever makes the close and gyro buttons
     * visible, never hides them.
     */
    private void updateUI() {
        loadingView.setVisibility(View.GONE);
        if (ViewerUtils.showCloseButton(context)) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (ViewerUtils.hasGyroscope(context)) {
            gyroButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A second call finds player null and does nothing; if stop or release throws, the exception
     * is logged and player keeps its value.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getFov() {
        // Returns 0 when the arguments carry no fov.
        return getArguments().getFloat("fov");
    }

    public Uri getUri() {
        return (Uri) getArguments().getParcelable("uri");
    }

    public String getType() {
        return getArguments().getString("type");
    }

    public boolean isGyroEnabled() {
        return getArguments().getBoolean("is_gyro_enabled");
    }

    public boolean isRepeat() {
        // Read by preparePlayer and again at STATE_ENDED, so both see the same argument.
        return getArguments().getBoolean("is_repeat");
    }
}
