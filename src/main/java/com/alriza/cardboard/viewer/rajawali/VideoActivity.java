/*
 * Plays a video in a full-screen Rajawali surface with a standard media controller. onCreate picks
 * the video URI from the intent, sets up the description, Cardboard and audio controls, and
 * attaches a VideoRenderer. The activity itself is both the MediaPlayer listener and the
 * controller's MediaPlayerControl, so player callbacks and controller queries meet in the shared
 * mediaPlayer field. Whichever of onPrepared or onBufferingUpdate arrives first hides the loading
 * view and starts the hint animation. Playback end, error and back press each stop the player,
 * post an analytics event naming the outcome, and close the screen.
 */
package com.alriza.cardboard.viewer.rajawali;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.MediaController;

import com.alriza.api.models.AppAnalytics;
import com.alriza.cardboard.viewer.ViewerHelper;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.ExpandingTextView;

import org.rajawali3d.view.SurfaceView;

public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

    private static final String logTag = VideoActivity.class.getSimpleName();
    /**
     * Holds the VideoRenderer attached to the surface.
     */
    org.rajawali3d.renderer.Renderer renderer;

    MediaPlayer mediaPlayer;
    MediaController mediaController;
    SurfaceView surfaceView;
    View loadingView;
    ExpandingTextView descriptionView;
    boolean hasDescription;

    Uri videoUri;

    String videoUrl;


    /**
     * True for VIEW intents and the notification action; such launches read an optional url query
     * parameter, and back press then opens the explore screen.
     */
    private boolean launchedFromExternal;

    /**
     * Last percentage reported by onBufferingUpdate, returned to the controller by
     * getBufferPercentage.
     */
    int bufferPercent = 0;

    /**
     * Posts UI runnables from the player callbacks to the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Plays the video at uri, its title shown below it; in cardboard, the Cardboard player plays it.
     */
    public static Intent createIntent(Context context, Uri uri, String title, boolean cardboard) {
        // The description extra is read in onCreate and shown under the video in portrait.
        return new Intent(context, cardboard ? VideoVrActivity.class : VideoActivity.class).setData(uri)
                .putExtra("description", title);
    }


    /**
     * Only chooses the audio toggle's initial icon in onCreate.
     */
    boolean audioEnabled = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before content is added. Here both it and the
        // fullscreen and keep-screen-on flags are applied before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Devices below Jelly Bean get only the unsupported-device dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String action = getIntent().getAction();

            if(Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.VideoActivity".equals(action)){
                launchedFromExternal = true;
            }

            if(launchedFromExternal){
                videoUri = getIntent().getData();
                // An external link may wrap the real video address: a data URI with url=X is
                // replaced by the parsed X.
                if(videoUri!=null && videoUri.getQueryParameter("url")!=null){
                    videoUri = Uri.parse(videoUri.getQueryParameter("url"));
                }
            }else{
                videoUri = getIntent().getData();
            }

            videoUrl = videoUri.toString();
            setContentView(R.layout.activity_video);

            loadingView = findViewById(R.id.view_loading);
            descriptionView = (ExpandingTextView) findViewById(R.id.description_view);
            String description = getIntent().getStringExtra("description");

            if(!TextUtils.isEmpty(description)){
                descriptionView.setText(description);
                // The description starts visible only in portrait; onConfigurationChanged toggles
                // it when the device rotates.
                int orientation = getResources().getConfiguration().orientation;
                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    descriptionView.setVisibility(View.VISIBLE);
                }
                hasDescription = true;
            }

            View cardboaldLayout = findViewById(R.id.layout_cardboard);
            // The lookup uses the layout's own id, and View.findViewById returns the view itself
            // when the id matches, so the click listener lands on the whole layout.
            View cardboardButton = cardboaldLayout.findViewById(R.id.layout_cardboard);
            cardboardButton.setOnClickListener(new CardboardClickListener(this));

            // The button is hidden when Cardboard isn't supported, and that case is recorded as an
            // analytics event.
            boolean srOC = ViewerHelper.isCardboardSupported(this);
            cardboaldLayout.setVisibility(srOC?View.VISIBLE:View.GONE);

            if(!srOC){
                ((AlriZa360App) getApplication()).postAnalytics(new AppAnalytics("ui_action", "360_video", "cardboard_unsupported", AlriZa360App.getDeviceId(this)));
            }

            ImageView audioToggle = (ImageView) findViewById(R.id.toggle_audio);
            audioToggle.setImageResource(audioEnabled?R.drawable.et_audio_enabled:R.drawable.et_audio_disabled);
            audioToggle.setVisibility(ViewerHelper.isAudioSupported(this)?View.VISIBLE:View.GONE);
            audioToggle.setOnClickListener(new AudioToggleListener(this));

            surfaceView = (SurfaceView) findViewById(R.id.live_surface);
            surfaceView.setFrameRate(60.0);
            // Frames render on request rather than continuously, with 60 as the surface's
            // frame-rate setting.
            surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            // The renderer gets the URI and a playback callback bound to this activity; the
            // surface drives it once it is set below.
            VideoRenderer r = new VideoRenderer(this,surfaceView,videoUri);
            r.setPlaybackCallback(new PlaybackCallback(this));
            renderer = r;


            surfaceView.setSurfaceRenderer(r);

        }else{
            showUnsupportedDialog();
        }

    }

    /**
     * Records the unsupported device, then shows a dialog that cannot be cancelled. show() throws
     * IllegalStateException if the activity state was already saved; in that case a
     * FinishOnErrorRunnable is posted and the activity finishes.
     */
    private void showUnsupportedDialog() {
        ((AlriZa360App) getApplication()).postAnalytics(new AppAnalytics("ui_action", "360_video", "device_unsupported", AlriZa360App.getDeviceId(this)));
        DialogFragment newFragment = new UnsupportedDeviceDialog(this);

        FragmentManager fm = getSupportFragmentManager();

        try{
            newFragment.setCancelable(false);
            newFragment.show(fm, "fragment_compat");
        }catch(IllegalStateException e){
            e.printStackTrace();
            mainHandler.post(new FinishOnErrorRunnable(this));
            finish();
        }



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
        // Always 0, not the player's real session id.
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        Logger.d(logTag, "getBufferPercentage");
        return bufferPercent;
    }

    /**
     * Like the other control methods, this wraps mediaPlayer in a try block, so it returns the
     * default 0 or false, instead of throwing, before a player is stored or when it is in a bad
     * state.
     */
    @Override
    public int getCurrentPosition() {
        Logger.d(logTag, "getCurrentPosition");
        int i = 0;
        try{
            i = mediaPlayer.getCurrentPosition();
        }catch(Exception e){
            e.printStackTrace();
        }

        return i;
    }

    @Override
    public int getDuration() {
        Logger.d(logTag, "getDuration");
        int i = 0;
        try{
            i= mediaPlayer.getDuration();
        }catch(Exception e){
            e.printStackTrace();
        }

        return i;
    }

    @Override
    public boolean isPlaying() {
        Logger.d(logTag, "isPlaying");
        boolean playing = false;
        try{
            playing = mediaPlayer.isPlaying();
        }catch (Exception e){
            e.printStackTrace();
        }

        return playing;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // super.onBackPressed runs first, then the position is reported in whole seconds as the
        // event action, e.g. 95400 ms gives 360_video_95.
        reportPlayback(getCurrentPosition()/1000 + "");
        try{
            if(mediaPlayer!=null){
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // External launches also open the explore screen, in a new task with the activities above
        // it cleared.
        if (launchedFromExternal) {
            showExplore();
        }

    }

    /**
     * Adopts mp if no player was stored yet, and builds the controller on the first update if
     * onPrepared hasn't, so the UI becomes usable whichever callback comes first. Later updates
     * only store the percentage.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.d(logTag, "onBufferingUpdate:" + percent);

        if (mediaPlayer == null) {
            mediaPlayer = mp;
        }

        if(mediaController==null){
            mediaController = new MediaController(this);
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(surfaceView);


            mainHandler.post(new BufferingRunnable(this));

            if(loadingView!=null){
                loadingView.setVisibility(View.GONE);
            }

            animateHint();

        }

        bufferPercent = percent;

    }

    /**
     * Releases the player, reports complete and closes the screen once playback ends.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.d(logTag, "onCompletion");

        releasePlayer();
        reportPlayback("complete");
        finish();
    }

    /**
     * Only affects a screen with a description: it is hidden in landscape and shown otherwise.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(hasDescription && descriptionView!=null){
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                descriptionView.setVisibility(View.GONE);
            }else{
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * By the MediaPlayer contract, returning false marks the error as unhandled, so the player
     * goes on to call its completion listener too.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        mainHandler.post(new ErrorRunnable(this));
        releasePlayer();
        reportPlayback("error");
        finish();
        return false;
    }

    /**
     * Unlike onBufferingUpdate, this always builds a fresh controller bound to this activity.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.d(logTag, "onPrepared");
        this.mediaPlayer = mediaPlayer;


        mediaController = new MediaController(this);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(surfaceView);


        mainHandler.post(new PreparedRunnable(this));



        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }

        animateHint();

    }

    @Override
    public void pause() {
        Logger.d(logTag, "pause");
        try{
            mediaPlayer.pause();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void seekTo(int pos) {
        Logger.d(logTag, "seekTo:" + pos);
        try{
            mediaPlayer.seekTo(pos);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the explore screen through an implicit action, clearing the activities above it in its
     * task.
     */
    public void showExplore(){

        Intent intent = new Intent();
        intent.setAction("com.melrodor.android360.activities.ExploreActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void start() {
        Logger.d(logTag, "start");
        try{
            mediaPlayer.start();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops and then releases the player; if stop throws, release is skipped and the exception is
     * only logged.
     */
    void releasePlayer(){

        try{
            if(mediaPlayer!=null){
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts the event 360_video_<action> with the video URL as its label; failures are only
     * logged.
     */
    void reportPlayback(String action){

        try{
            ((AlriZa360App)getApplication()).postAnalytics(new AppAnalytics("ui_action","360_video_"+action,videoUrl,AlriZa360App.getDeviceId(this)));
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Slides the hint across the middle of the screen from a quarter to three quarters of its
     * width, e.g. 270 to 810 px on a 1080 px display. Each run lasts 2 s and repeats once, so it
     * plays twice before the listener takes over.
     */
    void animateHint(){


        final ImageView hintImage = (ImageView) findViewById(R.id.view_hint);
        int displayWidth = DeviceUtils.getDisplayWidth(this);
        int displayHeight = DeviceUtils.getDisplayHeight(this);


        TranslateAnimation transformAnimation = new TranslateAnimation(displayWidth/4f,displayWidth/4f*3f,displayHeight/2f,displayHeight/2f);
        transformAnimation.setDuration(2000);
        transformAnimation.setRepeatCount(1);
        transformAnimation.setRepeatMode(Animation.RESTART);

        transformAnimation.setAnimationListener(new HintAnimationListener(this,hintImage));

        hintImage.startAnimation(transformAnimation);

    }
}
