/*
 * Plays one video full screen and reports play events to analytics. onCreate reads a description
 * and a source from extras or the launch URI. A youtube_id parameter routes playback to an
 * embedded YouTube player. Otherwise the url parameter, or the URI itself, goes to whichever
 * player view the layout provides: a platform VideoView or an ExoPlayer PlayerView. All three
 * players send completion to a complete event and finish, and send errors to a toast and an error
 * event. videoUrl, set in onCreate, labels every event, and the lifecycle callbacks pause, release
 * and report the stop position.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.features.AppConfig;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

public class VideoViewActivity extends AppCompatActivity {

  /**
   * Set for view links and the notification action; back then also opens the explore screen.
   */
  private boolean openedExternally;
  private YouTubePlayerView youTubeView;
  private YouTubePlayer youTubePlayer;
  private TextView descriptionView;
  private boolean hasDescription;
  private VideoView videoView;
  private ExoPlayer exoPlayer;
  private String youtubeId;
  /**
   * Label sent with each analytics event: the playback URI string, or the YouTube id when one is
   * given.
   */
  private String videoUrl;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // super finishes the activity, but it is not yet destroyed, so the players can still be read
    // afterward.
    super.onBackPressed();

    int trackTime;

    // VideoView is checked first; on the YouTube path neither player exists, so 0 is reported.
    if (videoView != null) {
      trackTime = videoView.getCurrentPosition();
    } else if (exoPlayer != null) {
      trackTime = (int) exoPlayer.getCurrentPosition();
    } else {
      trackTime = 0;
    }

    // Milliseconds become whole seconds: 95400 ms reports 95.
    trackEventWithProgress("stop", trackTime / 1000);

    if (openedExternally) {
      showExplore();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Only an existing description is toggled: hidden in landscape, shown in portrait.
    if (hasDescription) {
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        descriptionView.setVisibility(View.GONE);
      } else {
        descriptionView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The title feature and the fullscreen and keep-screen-on flags are set before super.onCreate
    // and setContentView, since window features must be requested before content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    int events = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;

    getWindow().setFlags(events, events);

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_video_view);

    String descr = getIntent().getStringExtra("description");

    String action = getIntent().getAction();

    if (Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.VideoViewActivity".equals(action)) {
      openedExternally = true;
    }

    Uri uri = getIntent().getData();

    if (uri != null) {
      String url = uri.getQueryParameter("url");
      youtubeId = uri.getQueryParameter("youtube_id");

      // The extra wins; the query value is only a fallback when the extra is missing or empty.
      if (TextUtils.isEmpty(descr)) descr = uri.getQueryParameter("description");

      // A url parameter replaces the launch URI as the playback source, so the launch link can
      // wrap the address that is actually played.
      if (url != null) uri = Uri.parse(url);
    }

    descriptionView = (TextView) findViewById(R.id.textview_summary);

    hasDescription = !TextUtils.isEmpty(descr);

    if (hasDescription) {
      // The description is rendered as HTML markup.
      descriptionView.setText(Html.fromHtml(descr));
      descriptionView.setVisibility(View.VISIBLE);
    }

    // Without any URI, videoUrl stays null and events carry null.
    if (uri != null) videoUrl = uri.toString();

    Logger.d("VideoViewActivity", "url:" + videoUrl);

    View surface = findViewById(R.id.surface_view);

    // An empty or missing youtube_id selects the local players, and the layout's surface type
    // decides which one.
    if (TextUtils.isEmpty(youtubeId)) {

      if (surface instanceof VideoView) {
        videoView = ((VideoView) surface);
        videoView.setVideoURI(uri);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

          @Override
          public void onCompletion(MediaPlayer mp) {
            VideoViewActivity.this.onPlaybackComplete();
          }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
          @Override
          public boolean onError(MediaPlayer mp, int what, int extra) {
            VideoViewActivity.this.onPlaybackError();
            // Returning false leaves VideoView to run its own default error handling after the
            // toast.
            return false;
          }
        });
        videoView.requestFocus();
        videoView.start();
      } else if (surface instanceof PlayerView) {

        exoPlayer = new ExoPlayer.Builder(this).build();
        ((PlayerView) surface).setPlayer(exoPlayer);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "P360"));
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        exoPlayer.addListener(new Player.Listener() {

          @Override
          public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            if (playbackState == Player.STATE_ENDED) {
              onPlaybackComplete();
            }
          }

          @Override
          public void onPlayerError(PlaybackException error) {
            onPlaybackError();
          }
        });

        // Set before prepare so playback starts by itself once enough is buffered.
        exoPlayer.setPlayWhenReady(true); //run file/link when ready to play.
        exoPlayer.prepare(videoSource); //prepare media source for playing
      }
    } else {
      // The YouTube id becomes the analytics label.
      videoUrl = youtubeId;

      youTubeView = findViewById(R.id.youtube_view);
      youTubeView.setVisibility(View.VISIBLE);

      findViewById(R.id.surface_view).setVisibility(View.GONE);

      // Registering the view as a lifecycle observer lets the library follow the activity's
      // lifecycle events.
      getLifecycle().addObserver(youTubeView);

      youTubeView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
        @Override
        public void onReady(YouTubePlayer player) {
          youTubePlayer = player;
          // The player is usable only after onReady; the video loads from 0 seconds.
          youTubePlayer.loadVideo(youtubeId, 0f);
        }

        @Override
        public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState playerState) {
          switch (playerState) {
            // Same result as onPlaybackComplete: report complete and close.
            case ENDED:
              trackEvent("complete");
              finish();
              break;
            // UNKNOWN is handled as an error, but the activity stays open.
            case UNKNOWN:
              Toast.makeText(VideoViewActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
              trackEvent("error");
              break;
          }
        }
      });
    }
  }


  /**
   * Shared error path for the VideoView and ExoPlayer listeners; neither caller uses the returned
   * value.
   */
  public boolean onPlaybackError() {
    Toast.makeText(VideoViewActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    trackEvent("error");
    return false;
  }

  public void onPlaybackComplete() {
    trackEvent("complete");
    finish();
  }

  @Override
  protected void onPause() {
    super.onPause();

    try {
      // Pauses whichever player exists; ExoPlayer stays prepared and only stops advancing.
      if (videoView != null) videoView.pause();

      if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);

    } catch (Exception e) {
      e.getStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    AlriZa360App.trackScreen(this, "VideoViewActivity");
  }

  @Override
  protected void onDestroy() {
    // Release frees ExoPlayer's resources; nulling the field keeps later calls from using a
    // released player.
    if (exoPlayer != null) {
      exoPlayer.release();
      exoPlayer = null;
    }
    super.onDestroy();
  }

  public void showExplore() {

    Intent i = new Intent();
    i.setAction("com.melrodor.android360.activities.ExploreActivity");
    // The intent is resolved by action alone; CLEAR_TOP with NEW_TASK brings the explore screen
    // forward and clears activities above an existing instance.
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(i);
  }

  private void trackEvent(String status) {
    // Logging failures are printed and swallowed, so analytics never interrupts playback.
    try {
      ((AlriZa360App) getApplication()).logAnalytics(new AppAnalytics("video", status, videoUrl, AppConfig.cachedEmail));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void trackEventWithProgress(String status, long trackTime) {
    // Same as trackEvent, with the position in seconds added.
    try {
      ((AlriZa360App) getApplication()).logAnalytics(new AppAnalytics("video", status, videoUrl, trackTime, AppConfig.cachedEmail));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
