/*
 * Plays a video, given as the intent's data URI, full screen with ExoPlayer, loops it and lets the
 * user share it from a floating button. onCreate sets the window flags and builds the player
 * through initPlayer only when a URI is present. onDestroy detaches the player from the view and
 * releases it.
 */
package com.melrodor.android360.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ui.PlayerView;
import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.ShareUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class PanoramaVideoViewActivity extends BaseNonSlidingActivity {

    private PlayerView playerView;

    private Uri videoUri;

    private ExoPlayer player;

    /**
     * Needs videoUri and playerView to be set first; onCreate assigns both before calling this.
     */
    private void initPlayer() {
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "P360"));

        ProgressiveMediaSource mediaSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(videoUri));

        // Play-when-ready is set before prepare so that playback starts as soon as enough is
        // buffered. Repeat mode 2 is ExoPlayer's repeat-all mode, so the video loops.
        player.setPlayWhenReady(true);
        player.setRepeatMode(2);
        player.prepare(mediaSource);
    }

    public void shareVideo(Uri uri, String from) {
        // uri.getPath() yields a file-system path for file URIs. Analytics is posted only when the
        // share call reports success; otherwise a toast is shown.
        if(ShareUtils.showShareFile(this, uri.getPath(), "video/*", "#Panorama360")) {
            AppAnalytics analytics = new AppAnalytics(
                    "share", "2d_video", from, deviceId);
            postAnalytics(analytics);
        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 0 means no enter animation for the screen shown next, while this one slides out
        // downward.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate and setContentView, since a
        // window feature cannot be requested after content is added. The flags keep the screen on
        // and hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pano_video_view);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("");

        playerView = (PlayerView) findViewById(R.id.surface_view);

        if(getIntent().getData()!=null){
            videoUri = getIntent().getData();
            initPlayer();
        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
            // finish does not end onCreate, so the button listener below is still attached, with
            // videoUri left null.
            finish();
        }

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoUri != null) {
                    shareVideo(videoUri, "PanoramaVideoViewActivity");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, "PanoramaVideoViewActivity");
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The view is detached before the player is released, and the field is nulled so the
            // release cannot run twice.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
