/*
 * Shows a story, an ordered list of image or video items, fullscreen, with a StoryStatusView that
 * times each item and calls back onNext, onPrev and onComplete with item indexes. The story comes
 * from the intent parcel or, failing that, is fetched by stream key, and only then does setupStory
 * wire gestures, the ExoPlayer and the status view and show item 0. Images load through Picasso
 * and videos through ExoPlayer; both pause the status timer while loading and resume it once
 * content is ready. videoMode is state shared by gestures, player callbacks and showStoryItem to
 * know whether the player surface is live. The feature button leads into showAd, which can start a
 * purchase through PurchaseHelper.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Story;
import com.alriza.api.models.StoryItem;
import com.alriza.api.reponses.StoryResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.OnSwipeTouchListener;
import com.melrodor.android360.views.StoryStatusView;

import app.features.DeviceUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.squareup.picasso.Callback;

public class StoryActivity extends BaseNonSlidingActivity implements
    StoryStatusView.UserInteractionListener{

  private static final String TAG = "StoryActivity";

  /**
   * Set from the intent or from the api response; setupStory, onNext and showStoryItem all
   * dereference it, so they must only run once it is non-null.
   */
  private Story story;
  private PlayerView playerView;
  private ImageView storyImage;
  private StoryStatusView statusView;
  private ExoPlayer player;
  /**
   * True from playVideo's prepare until the video ends, fails or a new item replaces it; gestures
   * and showStoryItem touch the player only while it is set.
   */
  private boolean videoMode;
  private View progressBar;
  private PurchaseHelper purchaseHelper;


  @Override
  public void onComplete() {
    Logger.d(TAG,"onComplete");

  }

  @Override
  public void onPrev(int i) {
    Logger.d(TAG,"onPrev index:"+i);
    if(i>=0){
      // Posting defers showStoryItem until after this listener callback has returned instead of
      // running it inside the status view's call.
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          showStoryItem(i);
        }
      });

    }
  }

  @Override
  public void onNext(int i) {
    Logger.d(TAG,"onNext index:"+i);
    if(i<story.getItems().size()){
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          showStoryItem(i);
        }
      });

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The title and fullscreen window flags are set before super.onCreate and setContentView,
    // because a window feature cannot be requested once content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_story);

    DeviceUtils.enableImmersiveMode(getWindow());

    purchaseHelper = PurchaseHelper.getInstance(this, this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayShowTitleEnabled(false);

    progressBar = findViewById(R.id.progress_bar);

    // The parcel is read under "collection"; when it is absent the story is fetched by the
    // "category_id" extra and setupStory runs later from the response.
    story = getIntent().getParcelableExtra("collection");
    if(story!=null)
      setupStory();
    else{
      String streamKey = getIntent().getStringExtra("category_id");
      loadStory(streamKey);
    }
  }

  private void setupStory() {
    // Pressing down holds both the status timer and video playback, and lifting resumes both, so
    // holding a finger on the screen freezes the story.
    findViewById(R.id.main_layout).setOnTouchListener(new OnSwipeTouchListener(this) {
      @Override
      public void onActionDown() {
        if(statusView!=null)
        statusView.pause();
        if (videoMode)
          player.setPlayWhenReady(false);
      }

      @Override
      public void onActionUp() {
        if(statusView!=null)
        statusView.resume();
        if (videoMode)
          player.setPlayWhenReady(true);
      }

      @Override
      public void onSingleTap() {

        // Once every item has played, a tap restarts the story from item 0; otherwise the status
        // view is asked to skip the current item.
        if(statusView.isComplete()){
          statusView.reset();
          showStoryItem(0);
        }
        else statusView.skip();
      }

      @Override
      public void onSwipeTop() {

      }

      @Override
      public void onSwipeBottom() {

      }

      @Override
      public void onSwipeLeft() {
        if(statusView.isComplete()){
          statusView.reset();
          showStoryItem(0);
        }
        else statusView.skip();
      }

      @Override
      public void onSwipeRight() {
        if(statusView!=null)
        if(statusView.isComplete()){
          statusView.reset();
          showStoryItem(0);
        }
        else statusView.reverse();
      }
    });
    storyImage = (ImageView) findViewById(R.id.image);
    playerView= (PlayerView) findViewById(R.id.surface_view);


    playerView.setUseController(false);

    // One player is built per setupStory and reused for every video item through prepare;
    // onDestroy releases it.
    player = new ExoPlayer.Builder(this).build();
    playerView.setPlayer(player);
    player.addListener(new Player.Listener() {
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 3: ready, 4: ended
        if(playbackState==3) {
          Logger.d(TAG, "onPrepared");
          // Spinner and status timer were paused by playVideo; both are restored only once the
          // player reports it is ready.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              progressBar.setVisibility(View.GONE);

              if (statusView != null) statusView.resume();
            }
          });
        }else if(playbackState==4) {
          Logger.d(TAG, "onCompletion");
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              // Clearing videoMode here stops later touches and showStoryItem from calling into a
              // player that has nothing to play.
              playerView.setVisibility(View.GONE);
              videoMode = false;
            }
          });
        }
      }

      @Override
      public void onPlayerError(PlaybackException error) {

        Logger.d(TAG, "onError");
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            playerView.setVisibility(View.GONE);
            videoMode = false;

            // Besides hiding the surface, a failed video makes the status view skip so the story
            // moves past it.
            if(statusView!=null)
            statusView.skip();

          }
        });

      }

      @Override
      public void onIsLoadingChanged(boolean enabled) {

      }

      @Override
      public void onShuffleModeEnabledChanged(boolean enabled) {

      }

      @Override
      public void onTimelineChanged(Timeline timeline, int reason) {

      }

    });
    // With playWhenReady on, each source given to prepare starts as soon as it is ready.
    player.setPlayWhenReady(true);

    statusView = (StoryStatusView) findViewById(R.id.storiesStatus);

    ArrayList<Long> durations = new ArrayList<>();
    // Items with no positive duration get a fallback of 3000, e.g. durations 0, 5000 and -1 become
    // 3000, 5000 and 3000.
    for(StoryItem item:story.getItems()) durations.add(item.getDuration()<=0? 3000L : item.getDuration());
    statusView.setStoriesCountWithDurations(durations);
    statusView.setUserInteractionListener(this);
    // The status view starts first, and showStoryItem(0) then pauses it until the first image or
    // video is ready.
    statusView.playStories();
    showStoryItem(0);

    TextView ok = (TextView) findViewById(R.id.ok);
    TextView title = (TextView) findViewById(R.id.title);

    // The title appears only when non-empty; the call-to-action button appears and gets its click
    // handler whenever a feature exists.
    if(story.getFeature()!=null){
      String t = story.getFeature().getTitle();
      if(!TextUtils.isEmpty(t)){
        title.setText(t);
        title.setVisibility(View.VISIBLE);
      }

      ok.setText(story.getFeature().getCta());
      ok.setVisibility(View.VISIBLE);

    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showAd(TAG, null, story.getFeature());
      }
    });

  }
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, R.anim.slide_out_to_bottom);
  }


  @Override
  public void onResume() {
    super.onResume();
    AlriZa360App.trackScreen(this, TAG);

  }


  /**
   * The status view and player are released before super.onDestroy; the purchase helper is
   * released after it.
   */
  @Override
  protected void onDestroy() {
    if(statusView!=null)
    statusView.destroy();

    if(player!=null)
      player.release();

    super.onDestroy();

    if(purchaseHelper!=null)
      purchaseHelper.destroy();
  }

  private void showImage(Uri uri){

    progressBar.setVisibility(View.VISIBLE);
    if(statusView!=null)
    statusView.pause();
    Picasso.get().load(uri).into(storyImage, new Callback() {
      @Override
      public void onSuccess() {
        progressBar.setVisibility(View.GONE);
        statusView.resume();
      }

      @Override
      public void onError(Exception e) {

      }
    });

  }

  private void showStoryItem(int i) {
    // Any playing video is stopped and hidden first so it does not keep playing under the next
    // item.
    if(videoMode){
      player.stop();
      playerView.setVisibility(View.GONE);
    }

    StoryItem item = story.getItems().get(i);
    // Only the type "image" shows a picture; every other type is handed to playVideo. The index
    // must be in range, as the callers check before posting.
    if("image".equals(item.getType())) {
      showImage(Uri.parse(item.getUrl()));
    }
    else{
      playVideo(Uri.parse(item.getUrl()));
    }
  }

  private void loadStory(String streamKey){
      // The request runs on the io scheduler with results delivered on the main thread, and the
      // subscription goes into _subscriptions.
      Logger.d(TAG,"streamKey:"+streamKey);
      try{
          _subscriptions.add(app.api.getStoryByStreamKey(streamKey)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeWith(new Observer<StoryResponse>() {
                  @Override
                  public void onNext(StoryResponse response) {
                      story = response.getResponse().getStory();
                      if(story!=null) {

                        String key = prefs.getString("explore_story_key", "");
                        // When the fetched stream key equals the stored "explore_story_key", a
                        // true flag is stored under that key's own value.
                        if(streamKey!=null && streamKey.equals(key))
                            prefs.putBoolean(key, true);
                        setupStory();
                      }
                      else {
                          // A response without a story is treated like a failed request: toast and
                          // close.
                          showAlriZaToast(getString(R.string.something_went_wrong));
                          finish();
                      }
                  }

                  @Override
                  public void onComplete() {

                  }

                  @Override
                  public void onError(Throwable e) {
                    e.printStackTrace();
                    showAlriZaToast(getString(R.string.something_went_wrong));
                    finish();
                  }

              })
          );
      }catch(Exception e){
          e.printStackTrace();

      }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Billing results are forwarded only after showAd has set isBuy, so unrelated activity results
    // are left to the base class.
    if(purchaseHelper!=null && isBuy)
      purchaseHelper.handleActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public void onPurchaseComplete(String productId, String email, long purchaseTime, String orderId,
      String googleToken) {
    if(isBuy)
    {
      // Only a purchase started from this screen closes the story after completing.
      super.onPurchaseComplete(productId, email, purchaseTime, orderId, googleToken);
      finish();
    }
  }

  @Override
  public void showAd(String from, View view, Feature feature) {
    String action = feature.getAction();
    String term = feature.getTerm();

    // "feature_buy" buys the term at once, "feature_purchase" first shows a buy dialog whose
    // button starts the same purchase, and any other action falls back to the base showAd.
    if("feature_buy".equals(action)){
      if(purchaseHelper!=null){
        isBuy = true;
        buyUpgrade(TAG,purchaseHelper, term);
      }
    }else if("feature_purchase".equals(action)){
      showBuyDialog(getUpgrade(this, term), new UpgradeBuyClickListener(term){
        @Override
        public void buy(String term){
          isBuy = true;
          buyUpgrade(TAG,purchaseHelper, term);
        }

      }, TAG);

          }else super.showAd(from, view, feature);
  }

  public void playVideo(Uri uri){
    progressBar.setVisibility(View.VISIBLE);
    if(statusView!=null)
    statusView.pause();

    // The image view is cleared so the previous picture does not stay visible behind the video.
    storyImage.setImageResource(R.drawable.transparent);

    playerView.setVisibility(View.VISIBLE);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
            Util.getUserAgent(this, "P360"));
        // A progressive source is built for the uri and prepared on the shared player; the
        // listener in setupStory then reports ready, ended or error.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri));
        player.prepare(mediaSource);
        videoMode = true;

  }

}
