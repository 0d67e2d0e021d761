/*
 * Plays a panoramic video, either on a VideoRenderer surface with a MediaController and gyro and
 * cardboard buttons, or in a GvrView with a GvrRenderer when cardboard mode is on. onCreate reads
 * the mode and media type from the intent, then preparePlayer builds the player and its media
 * source from the intent data, and setupView builds the matching view. toggleCardboard and
 * onNewIntent release the player and repeat both steps in that order. The renderer hands its
 * Surface back through j, which passes it to the player on the main thread. Playback state and
 * position are set as the activity result on back press, on a player error, and when the listener
 * gets state 4 unless cardboard mode was requested.
 */
package com.alriza.viewport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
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

import java.util.List;

import l7.w_2;
import m7.v0_2;
import n7.b0_2;
import o5.g3_2;
import o5.h4_2;
import o5.i2_2;
import o5.j3_2;
import o5.k3_2;
import o5.m3_2;
import o5.m4_2;
import o5.r_2;
import o5.y1_2;
import o5.z3_2;
import r6.i0_2;
import viewer.GvrRenderer;
import viewer.ViewIds;
import viewer.ViewerUtils;

/*
 * This Activity displays a panorama video. It uses VideoRenderer for rendering and handling
 * head tracking.
 */
public class VideoActivity extends Activity implements MediaController.MediaPlayerControl, xi.g_2.a_2 {
  /**
   * Replaced by each preparePlayer call; the activity's MediaPlayerControl methods and
   * ExoPlayerControl forward to it.
   */
  private z3_2 player;

  /**
   * Holds a GvrRenderer or a VideoRenderer depending on cardboardMode; the gyro, tap and
   * configuration calls cast it to VideoRenderer.
   */
  private cj.d_2 renderer;
  /**
   * Set in onPause and cleared in onResume; a Surface that arrives while paused is handed over
   * without passing true to player.w.
   */
  private boolean paused;
  private MediaController mediaController;
  private Handler mainHandler;

  private View modeButton;
  private View gyroButton;
  private View loadingView;

  /**
   * Flips with toggleCardboard and chooses which view setupView builds.
   */
  private boolean cardboardMode;
  private boolean gyroEnabled;
  /**
   * Keeps the intent's value even after toggling; it sets player.I's argument and decides whether
   * state 4 finishes the activity.
   */
  private boolean cardboardRequested;

  /**
   * Last state passed to the listener's Q; sent back in the result extra.
   */
  private int playbackState;

  /**
   * Parsed once from the type extra and passed to whichever renderer is built.
   */
  private int mediaType;

  public VideoActivity() {
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * An mpd extension selects DashMediaSource; any other extension goes through i0_2.b_2. Both use
   * the same w_2 factory, built from this activity and the "viewport" string.
   */
  private void preparePlayer(final Uri uri) {
    player = new z3_2.a_2(this).a();

    player.I(cardboardRequested ? 2 : 0);

    w_2 dataSourceFactory = new w_2(this, v0_2.m0(this, "viewport"));
    r6.a_2 videoSource;

    if(ViewerUtils.getFileExtension(uri.toString()).equalsIgnoreCase("mpd")) {
      videoSource = new DashMediaSource.Factory(dataSourceFactory).a(y1_2.c(uri));
    } else {
      videoSource = new i0_2.b_2(dataSourceFactory).b(y1_2.c(uri));
    }

    player.m0(videoSource);
    // Most callbacks are empty or forward their arguments to m3_2; only Q and X act on the
    // activity.
    player.P(new k3_2.d_2() {
      @Override
      public void A(boolean isLoading) {

      }

      @Override
      public void B(int playbackState) {

      }

      @Override
      public void D(k3_2.b_2 availableCommands) {

      }

      @Override
      public void E(boolean shuffleModeEnabled) {

      }

      @Override
      public void F(i2_2 mediaMetadata) {
        m3_2.k(this, mediaMetadata);
      }

      @Override
      public void H(int repeatMode) {

      }

      @Override
      public void J(m4_2 tracks) {
        m3_2.B(this, tracks);
      }

      @Override
      public void L(h4_2 timeline, int reason) {

      }

      @Override
      public void M(boolean isPlaying) {
        m3_2.x(this, isPlaying);
      }

      @Override
      public void P(int volume, boolean muted) {
        m3_2.e(this, volume, muted);
      }

      @Override
      public void Q(boolean playWhenReady, int state) {
        // Stored before the switch so a later reportResult sends the latest state.
        VideoActivity.this.playbackState = state;

        switch(state) {
          // Controls appear only outside cardboard mode and only when playWhenReady is true; the
          // UI work is posted to the main thread.
          case 3: {
            if(!cardboardMode && playWhenReady) {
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
          } break;
          // When cardboard mode was requested at launch, state 4 leaves the activity open.
          case 4: {
            if (!cardboardRequested) {
              reportResult();
              finish();
            }
          }
          break;
          default:
            break;
        }
      }

      @Override
      public void R(k3_2.e_2 oldPosition, k3_2.e_2 newPosition, int reason) {
        m3_2.u(this, oldPosition, newPosition, reason);
      }

      @Override
      public void T(int repeatMode) {
        m3_2.w(this, repeatMode);
      }

      // A player error releases the player, sets the result and finishes the activity.
      @Override
      public void X(g3_2 error) {
        releasePlayer();
        reportResult();
        finish();
      }

      @Override
      public void Y() {
        m3_2.v(this);
      }

      @Override
      public void b(boolean shuffleModeEnabled) {
        m3_2.y(this, shuffleModeEnabled);
      }

      @Override
      public void e0(boolean playWhenReady, int reason) {

      }

      @Override
      public void f(h6.a_2 metadata) {
        m3_2.l(this, metadata);
      }

      @Override
      public void f0(y1_2 mediaItem, int reason) {
        m3_2.j(this, mediaItem, reason);
      }

      @Override
      public void h0(g3_2 error) {
        m3_2.r(this, error);
      }

      @Override
      public void i(z6.e_2 cueGroup) {
        m3_2.c(this, cueGroup);
      }

      @Override
      public void i0(k3_2 player, k3_2.c_2 events) {

      }

      @Override
      public void k0(int width, int height) {
        m3_2.z(this, width, height);
      }

      @Override
      public void l0(r_2 deviceInfo) {
        m3_2.d(this, deviceInfo);
      }

      @Override
      public void n0(boolean isPlaying) {

      }

      @Override
      public void o(List cues) {
        m3_2.b(this, cues);
      }

      @Override
      public void u(j3_2 playbackParameters) {
        m3_2.n(this, playbackParameters);
      }

      @Override
      public void x(b0_2 videoSize) {
        m3_2.C(this, videoSize);
      }

      @Override
      public void z(int playbackState) {
        m3_2.p(this, playbackState);
      }
    });
  }

  /**
   * Calls p0 then n0 and prints any exception; the field keeps the released instance until
   * preparePlayer replaces it.
   */
  private void releasePlayer() {
    try {
      if(player != null) {
        player.p0();
        player.n0();
      }
    }catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each call sets a new content view, dropping the previous surface and renderer. Cardboard mode
   * locks the orientation to landscape and makes the trigger toggle play and pause; otherwise the
   * layout, buttons, VideoRenderer and MediaController are built.
   */
  private void setupView() {
    if (cardboardMode) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

      GvrView vrView = new GvrView(this);
      vrView.setOnCardboardTriggerListener(new Runnable() {
        @Override
        public void run() {
          if(isPlaying()) {
            pause();
          } else {
            start();
          }
        }
      });
      this.renderer = new GvrRenderer(this, this, this.mediaType);

      vrView.setRenderer((GvrRenderer)renderer);
      setContentView(vrView);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

      setContentView(R.layout.vp_activity_viewer);

      loadingView = findViewById(R.id.loading);
      modeButton =  findViewById(ViewIds.mode_button);
      modeButton.setOnClickListener(new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleCardboard();
        }
      });
      gyroButton = findViewById(R.id.gyro_button);
      gyroButton.setOnClickListener(new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
          gyroEnabled = !gyroEnabled;
          ((ImageButton) v).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);
          ((VideoRenderer) renderer).setGyroEnabled(gyroEnabled);
        }
      });

      // A requested gyro stays off on devices without a gyroscope, and the icon is set to match
      // before the renderer gets the same flag.
      gyroEnabled = getIntent().getBooleanExtra("extra_gyro_enabled", false) && ViewerUtils.hasGyroscope(this);
      ((ImageButton) gyroButton).setImageResource(gyroEnabled ? R.drawable.ic_gyro_on : R.drawable.ic_gyro_off);

      // Create a GLSurfaceView to display a panorama video.
      hj.b_2 view = new hj.b_2(this);

      view.setFrameRate(60.0);
      view.setRenderMode(0);
      this.renderer = new VideoRenderer(this, view, this, gyroEnabled, mediaType);
      ((VideoRenderer)this.renderer).setOnTapListener(new VideoRenderer.OnTapListener() {
        @Override
        public void onTap() {
          if(mediaController != null) {
            if(mediaController.isShowing()) {
              mediaController.hide();
            } else {
              mediaController.show();
            }
          }
        }
      });
      view.setSurfaceRenderer((VideoRenderer)this.renderer);
      // Add the surface view to the container
      ((FrameLayout) findViewById(R.id.container)).addView(view);

      mediaController = new MediaController(this);
      // ExoPlayerControl keeps the player passed here, so setupView must run after preparePlayer,
      // as every caller does.
      mediaController.setMediaPlayer(new ExoPlayerControl(this.player));
      mediaController.setAnchorView(view);
    }
  }

  /**
   * cardboardRequested is left unchanged, so player.I's argument and the state-4 rule still follow
   * the launch intent.
   */
  private void toggleCardboard() {
    cardboardMode = !cardboardMode;
    // Re-create player with correct configuration
    releasePlayer();
    preparePlayer(getIntent().getData());
    setupView();
  }

  private void reportResult() {
    // Position falls back to -1 when there is no player.
    long position = player != null ? player.getCurrentPosition() : -1;
    // Report result to the caller.
    setResult(Activity.RESULT_OK,
        new Intent().putExtra("extra_player_state", playbackState).putExtra("extra_player_position", position));
  }

  private void showControls() {
    // The views are only looked up outside cardboard mode, so each may still be null here.
    if(loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }

    if(ViewerUtils.supportsCardboard(this) && modeButton != null) {
      modeButton.setVisibility(View.VISIBLE);
    }

    if(ViewerUtils.hasGyroscope(this) && gyroButton != null) {
      gyroButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onBackPressed() {
    reportResult();
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Handle screen orientation changes
    if(renderer != null && renderer instanceof VideoRenderer) {
      ((VideoRenderer) renderer).onConfigurationChanged(newConfig);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Fullscreen with no title bar, keeping the screen on.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Window flags and the title feature are set before super.onCreate and before any content view
    // is set.
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Hide the status bar.
    ViewerUtils.setupFullscreen(getWindow());

    super.onCreate(savedInstanceState);

    Uri videoUri = getIntent().getData();

    cardboardMode = getIntent().getBooleanExtra("extra_cardboard_mode", false);
    mediaType = VideoUtils.parseType(getIntent().getStringExtra("extra_type"));
    // Both fields read the same extra, so cardboardMode and cardboardRequested start equal.
    cardboardRequested = getIntent().getBooleanExtra("extra_cardboard_mode", false);

    preparePlayer(videoUri);
    setupView();
  }

  @Override
  protected void onDestroy() {
    releasePlayer();
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // The player and the view are rebuilt from the new intent.
    setIntent(intent);
    releasePlayer();
    preparePlayer(intent.getData());
    setupView();
  }

  @Override
  protected void onPause() {
    // paused is set before pausing, so a Surface delivered through j during the pause gets no true
    // passed to player.w.
    paused = true;
    pause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    paused = false;
    super.onResume();
    start();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Hide the status bar again.
      ViewerUtils.hideSystemUi(getWindow());
    }
  }

  // MediaController interface implementation.
  @Override
  public boolean canPause() {
    // Pause and both seek directions are always reported as available, and getAudioSessionId
    // returns 0.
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
      // The long position is cast to int; on an exception it is printed and 0 is returned.
      return (int) player.getCurrentPosition();
    } catch(Exception e) {
      e.printStackTrace();
    }

    return 0;
  }

  @Override
  public int getDuration() {
    try {
      return (int) player.getDuration();
    } catch(Exception e) {
      e.printStackTrace();
    }

    return 0;
  }

  @Override
  public boolean isPlaying() {
    try {
      return player.k();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void j(final Surface surface) {
    // Called with the renderer's Surface; the handoff to player.o0 is posted to the main thread,
    // and player.w(true) follows only when the activity is not paused.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          player.o0(surface);
          if (!paused) {
            player.w(true);
          }
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void pause() {
    try {
      // pause and start pass false and true to player.w and print any exception.
      player.w(false);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void seekTo(int positionMs) {
    try {
      player.e0(positionMs);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void start() {
    try {
      player.w(true);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Wraps one player for the MediaController; unlike the activity's methods it catches nothing,
   * and getAudioSessionId throws UnsupportedOperationException.
   */
  public static class ExoPlayerControl implements MediaController.MediaPlayerControl {
    private final z3_2 player;

    public ExoPlayerControl(z3_2 player) {
      this.player = player;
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
    public int getAudioSessionId() {
      throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
      return player.a();
    }

    @Override
    public int getCurrentPosition() {
      return (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
      return (int) player.getDuration();
    }

    @Override
    public boolean isPlaying() {
      return player.k();
    }

    @Override
    public void pause() {
      player.w(false);
    }

    @Override
    public void seekTo(int pos) {
      // Clamps to the range 0 to duration, e.g. -500 becomes 0, and 90000 with a 60000 duration
      // becomes 60000.
      pos = Math.min(Math.max(0, pos), getDuration());
      player.e0(pos);
    }

    @Override
    public void start() {
      player.w(true);
    }
  }
}
