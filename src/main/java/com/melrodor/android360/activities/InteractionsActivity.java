/*
 * Shows the comments and favorites of one panorama environment in a dimmed overlay, with a header
 * for the owner, badge level and counts, and an input row for new comments. onCreate wires the
 * views first, then either reads the environment from the launching intent or, for a view action
 * or the notification action, parses an id from the URI path and fetches it; once an environment
 * is known, bindEnvironmentData fills the header and setupViewPager builds the two tabs. The
 * environment, user and currentTab fields are shared by the header, the pager and the favorite,
 * comment, follow and flag requests. Most of those requests update the screen first and undo the
 * change in their error callbacks. The pager's fragments reach back here through
 * InteractionsListener for follows, comment options, hashtags and translation.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.features.AppConfig;
import app.features.DeviceUtils;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Badges;
import com.alriza.api.models.Comment;
import com.alriza.api.models.Environment;
import com.alriza.api.models.FlagContent;
import com.alriza.api.models.Session;
import com.alriza.api.models.User;
import com.alriza.api.reponses.BadgesResponse;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.environments.EnvironmentGetResponse;
import com.alriza.api.reponses.votes.VotesPostResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.utils.ColorUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

import interactions.CommentsFragment;
import interactions.FavesFragment;
import interactions.InteractionsListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements InteractionsListener so the comments and faves fragments can reach the session, the
 * shown environment and the actions hosted by this screen.
 */
@SuppressWarnings("ResourceType")
public class InteractionsActivity extends BaseNonSlidingActivity implements InteractionsListener{

    /** The "type" extra of a launch that carries the whole environment. */
    public static final int INTENT_TYPE_ENVIRONMENT = 0;

    /** The older API client, which InteractionsActivity_ injects. */
    public TmApiClient tmApi;

    private boolean slideDown = false;

    private ImageView userThumb;
    private TextView username;
    /**
     * Set for a view action or the notification action; onBackPressed then also calls showExplore
     * after the normal back handling.
     */
    private boolean fromDeepLink;
    /**
     * Taken from the last URI path segment of a deep link; it stays 0 if that segment is not a
     * number.
     */
    private long environmentId;
    /**
     * Both fragment fields are set by the pager adapter in getItem and instantiateItem and are
     * null until setupViewPager has run. Every use checks for null, except removeCommentById.
     */
    private FavesFragment favesFragment;

    private CommentsFragment commentsFragment;
    /**
     * Selected page, where 0 is comments and 1 is faves. onCreate may set it to 1 before the pager
     * exists, and setupViewPager then selects it.
     */
    private int currentTab;
    private TextView commentCount;
    private TextView favCount;
    /**
     * Rings behind the two tab icons; highlightTab gives the selected one a thick border drawable
     * and clears the other.
     */
    private View commentSelector;
    private View favSelector;

    /**
     * Static, refilled from resources on each onCreate and read by getPageTitle to label the tabs,
     * so it must be filled before setupViewPager.
     */
    private static String[] interactionTypes;

    private ImageView favIcon;
    private ImageView commentIcon;
    /**
     * Null until the intent or the fetch supplies it. Posting, deleting and the comment count
     * callbacks read it without a null check, so they need it set first.
     */
    private Environment environment;
    /**
     * Owner of the shown environment, taken from environment.getUser, not the session user;
     * getCurrentUser returns it.
     */
    private User user;
    private TabLayout tabLayout;
    private TextView newCommentText;

    /**
     * Comment input row; the tab listener shows it only while the comments tab is selected.
     */
    private View postContainer;

    /**
     * Raw, untrimmed text of the last submission, put back into the input by restoreDraftComment
     * when posting fails.
     */
    private String draftComment;
    private Badges badges;
    /**
     * Both header labels are bound only inside bindEnvironmentData when user is set, so
     * showBadgeInfo has to run after that.
     */
    private TextView badgeCountText;
    private TextView levelText;

    /**
     * True when the panorama viewer launched this screen. Tapping either thumbnail then goes back
     * instead of opening another viewer.
     */
    private boolean fromPanoView = false;

    /**
     * Shared by all the quick-emoji labels. It appends the tapped label's text to the end of the
     * comment input, not at the cursor.
     */
    private View.OnClickListener emojiClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            newCommentText.append(text);
        }
    };

    /**
     * Reports a screen name for the tab position. Any position other than 1, including 0, counts
     * as the comments screen.
     */
    private void trackTab(int tab){

        switch(tab){

            case 0:
                AlriZa360App.trackScreen(this, "InteractionsComments");
                break;

            case 1:
                AlriZa360App.trackScreen(this, "InteractionsFaves");
                break;
            default:
                AlriZa360App.trackScreen(this, "InteractionsComments");
                break;

        }
    }

    /**
     * Fills the two header labels from formatted string resources. The level label also carries
     * the level name from PointsActivity, lower-cased.
     */
    private void showBadgeInfo(int level, int badge_count){
        badgeCountText.setText(getString(R.string.x_badges,String.valueOf(badge_count)));
        levelText.setText(getString(R.string.level_x_x, DeviceUtils.formatCount(level),PointsActivity.getLevelName(this,level).toLowerCase()));
        
    }

    /**
     * Hides the keyboard, then keeps the raw text in draftComment before trimming, so a failed
     * post can restore exactly what was typed. Input that is empty after trimming, such as only
     * spaces, is dropped and the field is left as it was.
     */
    private void submitComment() {

        hideKeyboard();
        draftComment = newCommentText.getText().toString();
        String comment = draftComment.trim();

        if (!TextUtils.isEmpty(comment)) {

            // The field is cleared before the request starts. postComment's error path brings
            // draftComment back.
            newCommentText.setText("");
            postComment(comment);

        }
    }

    /**
     * Derives the badge count from the fetched counts. Below level 2 it is 0. From level 2 there
     * is one base badge, plus one for each threshold met, plus one more from level 5. For example,
     * level 3 with 12 panos, 25 followers and all other counts low gives 1 + 1 + 1 = 3. Both
     * numbers are stored on user and then shown.
     */
    private void computeBadgeLevel(){

        int average_level = badges.getLevel();
        int badge_count = 0;



        if (average_level >= 2) {

            // base points
            badge_count++;

            // Each check adds at most one badge. The thresholds are inclusive, so exactly 10 panos
            // qualifies.
            if (badges.getPanos() >= 10) {

                badge_count++;

            }

            if (badges.getPlaces() >= 10) {

                badge_count++;

            }

            if (badges.getFollowers() >= 20) {

                badge_count++;

            }

            if (badges.getFollowing() >= 100) {

                badge_count++;

            }

            if (badges.getPlaces_following() >= 100) {

                badge_count++;

            }

            if (badges.getFavs() >= 100) {

                badge_count++;

            }

            if (badges.getComments() >= 100) {

                badge_count++;

            }

            // Level 5 or higher adds a badge on top of the base one, so a level-5 user has at
            // least 2 badges.
            if (average_level >= 5) {
                badge_count++;
            }


        }

        // Cached on the owner object. A later bindEnvironmentData with the same object shows these
        // values without fetching, unless the level is 0.
        user.setLevel(average_level);
        user.setBadge_count(badge_count);

        showBadgeInfo(average_level, badge_count);
        
    }

    /**
     * Styles the two icons for index i. The selected icon gets the thick ring and drops its grey
     * circle background, and the other keeps the grey circle. Index values other than 0 and 1
     * leave both icons unselected.
     */
    private void highlightTab(int i){

        commentSelector.setBackgroundResource(i==0?R.drawable.background_circle_black_border_thick:0);
        commentIcon.setColorFilter(i==0?ContextCompat.getColor(this,R.color.comment_blue):0);

        commentIcon.setBackgroundResource(i==0?0:R.drawable.background_circle_nobel1);

        favSelector.setBackgroundResource(i==1?R.drawable.background_circle_black_border_thick:0);

        // When the environment is faved, the heart is red on either tab. Otherwise it is grey when
        // the faves tab is selected and gets a 0 filter when it is not.
        if(environment!=null && environment.isFaved()){
            favIcon.setColorFilter(i==1? ContextCompat.getColor(this,R.color.red1):ContextCompat.getColor(this,R.color.red1));
        }else {
            favIcon.setColorFilter(i == 1 ? ContextCompat.getColor(this, R.color.nobel1) :
                    0);
        }
        favIcon.setBackgroundResource(i==1?0:R.drawable.background_circle_nobel1);

    }

    /**
     * Does nothing until the environment is loaded; afterwards the current faved flag decides
     * between the two requests.
     */
    public void toggleFavorite() {
        if (environment != null) {
            if (environment.isFaved()) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }

    public void addFavorite() {
        favorite(environment.getId(),environment.getLikes());
    }

    /**
     * Skips the request when likes is already 0, so this path never sends a count below zero.
     */
    public void removeFavorite() {
        if (environment.getLikes()>0) {
            unfavorite(environment.getId(),environment.getLikes());
        }
    }

    /**
     * Renders the like count and heart drawable, and mirrors both values into environment. Callers
     * therefore pass the full new state, not a delta. The unfaved tint depends on currentTab,
     * matching highlightTab.
     */
    public void updateFavState(boolean isFaved, int likes) {

        favCount.setText(""+likes);
        favCount.setCompoundDrawablesWithIntrinsicBounds(isFaved?R.drawable.ic_favorite_red_24dp:R.drawable.ic_favorite_white_24dp, 0, 0, 0);

        if(environment!=null) {
            environment.setFaved(isFaved);
            environment.setLikes(likes);
        }

        if(isFaved){
            favIcon.setColorFilter(ContextCompat.getColor(this,R.color.red1));
        }else {
            favIcon.setColorFilter(currentTab == 1 ? ContextCompat.getColor(this, R.color.nobel1) : 0);
        }

    }

    /**
     * Selecting the tab fires the listener added in setupViewPager, which records currentTab,
     * tracks the screen and toggles the input row. If tabLayout is null or the tab is missing, the
     * exception is caught and printed, and the icons are still highlighted.
     */
    public void selectTab(int position) {
        try {
            tabLayout.getTabAt(position).select();
        }catch(Exception e){
            e.printStackTrace();
        }
        highlightTab(position);
    }

    public void clearCommentText(){
        newCommentText.setText("");
    }

    /**
     * Builds a local comment from the session user and shows it in the list at once, then posts
     * it. On success the input is cleared. On error restoreDraftComment puts the text back and
     * removes the last list item. Without a session nothing happens, not even the local add.
     */
    public void postComment(final String comment){

        Session session = getSession();
        if(session==null)
            return;

        Comment mComment = new Comment();
        mComment.setProfile_pic_url(UserHelper.getThumbUrl(session.getUser()));
        mComment.setUser_id(session.getUser_id());
        if(session.getUser()!=null)
            mComment.setUsername(session.getUser().getUsername());

        mComment.setComment(comment);
        // restoreDraftComment undoes this add by removing the last list item.
        addCommentToList(mComment);



        try {

            app.api.postEnvironmentComment(environment.getId(), mComment)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        // onNext casts the emission to the expected response type and forwards it
                        // to onSuccess. The other requests here that use their result follow the
                        // same pattern.
                        public void onSuccess(BaseResponse commentsResponse) {

                            clearCommentText();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            restoreDraftComment();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object response) {
                            onSuccess((BaseResponse) response);
                        }
                    });

        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // Sent right after the request is started, whether or not it later succeeds.
        app.sendAnalytics(new AppAnalytics("profile", "comment", "InteractionsActivity", AppConfig.cachedEmail));

    }

    /**
     * Loads the owner's avatar into userThumb with a blank placeholder. An
     * IllegalArgumentException from the load, such as Picasso raises for an empty url, is caught
     * and printed.
     */
    public void loadThumb(String url){

        try {

            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.blank_64_64)
                    .into(userThumb);



        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }


    }

    public void loadUserThumb(String url){
        // Same as loadThumb; both target the owner avatar view.
        loadThumb(url);
    }

    public void loadPanoThumb(String url){
        try {
            // Loads into the panorama overlay with no placeholder; a bad url is caught the same
            // way as in loadThumb.
            Picasso.get().load(url).into((ImageView) findViewById(R.id.pano_thumb_overlay));
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /** After a comment was posted: the list is read again from the server. */
    public void updateUI(long addedId){
        if(commentsFragment !=null)
            commentsFragment.loadComments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set up as dimmed and transparent before the layout is inflated.
        DeviceUtils.applyDimmedTransparentWindow(getWindow());
        setContentView(R.layout.activity_interactions);

        findViewById(R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Needed before setupViewPager, because getPageTitle indexes this array.
        interactionTypes = getResources().getStringArray(R.array.interaction_types);

        ImageView thumbOverlay = (ImageView) findViewById(R.id.pano_thumb_overlay);
        userThumb = (ImageView) findViewById(R.id.user_thumb);
        username = (TextView) findViewById(R.id.username);

        // Before the environment is loaded, user is null and the tap does nothing.
        username.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if(user !=null)
                    showUserProfile("InteractionsActivity",view,user);

            }
        });

        userThumb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // When launched from the viewer, going back returns to that same panorama instead
                // of stacking another viewer on top.
                if(!fromPanoView){
                    openPanorama(environment);
                }else{
                    onBackPressed();
                }



                // Tap feedback: a 10 ms fade from full to 80% alpha that plays once.
                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
                buttonClick.setDuration(10);
                buttonClick.setRepeatCount(0);
                v.startAnimation(buttonClick);

            }
        });

        thumbOverlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same rule as the owner thumbnail: open the viewer, or go back when it launched
                // this screen.
                if(!fromPanoView){
                    openPanorama(environment);
                }else{
                    onBackPressed();
                }

                AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
                buttonClick.setDuration(10);
                buttonClick.setRepeatCount(0);
                v.startAnimation(buttonClick);

            }
        });


        favCount = (TextView) findViewById(R.id.fav_count);
        // Tapping the like count toggles the favorite; toggleFavorite ignores taps until the
        // environment exists.
        favCount.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {

                toggleFavorite();

            }
        });

        commentSelector = findViewById(R.id.selector0);
        favSelector = findViewById(R.id.selector1);


        commentIcon = (ImageView) findViewById(R.id.comment);
        commentIcon.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                // The icons select pages through selectTab, which also restyles them.
                selectTab(0);

            }
        });

        favIcon = (ImageView) findViewById(R.id.fav);
        favIcon.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                selectTab(1);

            }
        });

        findViewById(R.id.share).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {

                // environment may still be null here if a deep-link fetch has not finished.
                showShareDialog("InteractionsActivity",environment);

            }
        });

        commentCount = (TextView) findViewById(R.id.comment_count);
        commentCount.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                // Selects the comments tab directly. The tab listener then updates currentTab and
                // the input row, but highlightTab is not called on this path.
                if(tabLayout!=null)
                    tabLayout.getTabAt(0).select();

            }
        });

        postContainer = findViewById(R.id.post_container);

        newCommentText = (TextView) findViewById(R.id.new_comment_text);

        findViewById(R.id.new_comment_submit).setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {

                submitComment();

            }
        });

        // Avatar of the signed-in user for the input row. It uses the large profile picture url,
        // or the UserHelper thumb url when that is empty. Any exception from the load is caught.
        Session session = getSession();
        if(session!=null && session.getUser()!=null){

            String url = session.getUser().getProfile_pic_url_large();
            final ImageView img_profile = (ImageView) findViewById(R.id.session_user_thumb);

            try{
                Picasso.get()
                        .load(TextUtils.isEmpty(url)
                                ?UserHelper.getThumbUrl(session.getUser())
                                : url)
                        .into(img_profile);
            }catch(Exception e){
                e.printStackTrace();
            }

        }

        // Each quick-emoji label gets its character through fromHtmlCompat and shares
        // emojiClickListener, which appends that character to the draft.
        TextView heart = (TextView) findViewById(R.id.heart);
        heart.setText(DeviceUtils.fromHtmlCompat("\u2764\ufe0f"));
        heart.setOnClickListener(emojiClickListener);



        TextView heartEyes = (TextView) findViewById(R.id.heart_eyes);
        heartEyes.setText(DeviceUtils.fromHtmlCompat("\ud83d\ude0d"));
        heartEyes.setOnClickListener(emojiClickListener);

        TextView fire = (TextView) findViewById(R.id.fire);
        fire.setText(DeviceUtils.fromHtmlCompat("\ud83d\udd25"));
        fire.setOnClickListener(emojiClickListener);

        TextView blush = (TextView) findViewById(R.id.blush);
        blush.setText(DeviceUtils.fromHtmlCompat("\ud83d\ude0a"));
        blush.setOnClickListener(emojiClickListener);

        TextView thumbs = (TextView) findViewById(R.id.thumbs);
        thumbs.setText(DeviceUtils.fromHtmlCompat("\ud83d\udc4d"));
        thumbs.setOnClickListener(emojiClickListener);


        TextView check = (TextView) findViewById(R.id.check);
        check.setText(DeviceUtils.fromHtmlCompat("\u2705"));
        check.setOnClickListener(emojiClickListener);


        Intent intent = getIntent();
        // A view action or this app's notification action means the environment has to be fetched
        // by id. Any other launch carries it as a parcel in the extras.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) || "com.melrodor.android360.notification.InteractionsActivity".equals(intent.getAction())) {

            fromDeepLink =true;

            Uri data = intent.getData();

            if(data!=null){

                String path = data.getPath();

                // The id is the last path segment. A path of /a/b/123 splits to "", "a", "b",
                // "123" and gives 123. A non-numeric segment leaves environmentId at 0, and the
                // fetch below still runs.
                String[] ids = path.split("/");
                if(ids.length>0){
                    try{

                        environmentId = Long.parseLong(ids[ids.length-1]);

                    }catch(NumberFormatException e){
                        e.printStackTrace();
                    }
                }

                // A missing share_key is null here and becomes an empty string inside
                // loadEnvironment.
                String shareKey = data.getQueryParameter("share_key");
                loadEnvironment(environmentId,shareKey);
                Logger.d("InteractionsActivity","path:"+path+" env_id:"+environmentId);

                String fav = data.getQueryParameter("fave");
                // Any fave value except "false" and "0" opens the faves tab, so "true" or "1" both
                // do.
                if(fav!=null && !"false".equals(fav) && !"0".equals(fav)){
                    currentTab = 1;
                }

            }
        } else {

            // Flags of a normal launch; a true fav extra opens the faves tab.
            slideDown = intent.getBooleanExtra("slideDown",false);
            fromPanoView = intent.getBooleanExtra("is_from_panoview",false);
            if(intent.getBooleanExtra("fav", false)){
                currentTab = 1;
            }

            environment = intent.getParcelableExtra("environment");
            // SearchActivity and ProfilePanoramasActivity send the stream item ("activity"), whose
            // first environment is the panorama.
            com.alriza.api.models.Activity activity = intent.getParcelableExtra("activity");
            // Falls back to the first environment of the stream item only when no environment
            // parcel was sent and the list is non-empty.
            if (environment == null && activity != null && activity.getEnvironments() != null && !activity.getEnvironments().isEmpty())
                environment = activity.getEnvironments().get(0);

            // With no environment from either extra there is nothing to show, so the screen
            // reports an error and closes. The return keeps the rest of onCreate from running
            // after finish.
            if(environment ==null){
                //if it is not a deep link but environment is null
                showAlriZaToast(getString(R.string.something_went_wrong));
                finish();
                return;
            }
            
            // user must be set before binding, because bindEnvironmentData reads the field.
            user = environment.getUser();
            bindEnvironmentData();
            // Runs after binding and selects currentTab, which may already be 1 from the fav
            // extra.
            setupViewPager();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks the current tab on every resume, not only when the tab changes.
        trackTab(currentTab);
    }
    
    /**
     * Fetches the environment by id with the share key, or an empty string if there is none, plus
     * a fixed "url" argument. The subscription is kept in _subscriptions. Results arrive on the
     * main thread, so the callback can bind views directly. A null environment in the response
     * only logs, and errors only print, so the screen stays unbound in both cases.
     */
    public void loadEnvironment(final long env_id, String shareKey){

        try{

            Logger.d("InteractionsActivity", "Trying to get data for " + env_id);
            _subscriptions.add(app.api.getEnvironment(env_id,TextUtils.isEmpty(shareKey)?"":shareKey, "url")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer() {

                        public void onSuccess(EnvironmentGetResponse environmentGetResponse) {

                            Environment tEnv = environmentGetResponse.getResponse().getEnvironment();

                            if(tEnv!=null) {

                                // The fetched object replaces environment before binding, in the
                                // same order as the intent path: user first, then the header, then
                                // the pager.
                                environment = tEnv;
                                
                                user = environment.getUser();
                                bindEnvironmentData();
                                setupViewPager();
                            }else{
                                Logger.d("InteractionsActivity", "Environment is null");
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object response) {
                            onSuccess((EnvironmentGetResponse) response);
                        }
                    }));

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fetches badge counts for the header user and feeds computeBadgeLevel on the main thread. On
     * error the badge label stays at 0 badges and the level label is not filled.
     */
    public void loadBadges(long user_id){

        app.api.getBadges(user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public void onSuccess(BadgesResponse listBaseResponse) {

                        badges = listBaseResponse.getResponse().getBadges();

                        computeBadgeLevel();

                    }

                    @Override
                    public void onError(Throwable exception) {
                        exception.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object response) {
                        onSuccess((BadgesResponse) response);
                    }
                });

    }

    /**
     * Fills the header from user and environment. The user block also reads environment's creation
     * date, so environment must be set whenever user is.
     */
    public void bindEnvironmentData(){

        if(user!=null){


            String url = UserHelper.getThumbUrl(user);
            Logger.d("InteractionsActivity","Load "+url);

            loadThumb(url);
            
            // The display name is preferred over the username. With neither, the label keeps its
            // previous text.
            if(!TextUtils.isEmpty(user.getName())){

                username.setText(user.getName());

            }else if(!TextUtils.isEmpty(user.getUsername())){

                username.setText(user.getUsername());

            }

            if(!TextUtils.isEmpty(environment.getCreated_at())){
                ((TextView)findViewById(R.id.date)).setText(DeviceUtils.formatDate(environment.getCreated_at()));
            }

            // The level and badge labels are bound here, and both open the points screen for the
            // header user.
            levelText = (TextView) findViewById(R.id.level);
            levelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPoints(user.getId());
                }
            });

            badgeCountText = (TextView) findViewById(R.id.badge);
            badgeCountText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPoints(user.getId());
                }
            });
            // Shows 0 badges until showBadgeInfo replaces it.
            badgeCountText.setText(getString(R.string.x_badges,String.valueOf(0)));

            // A level of 0 is treated as unknown and triggers a fetch. A nonzero level uses the
            // counts already on user.
            if(user.getLevel()==0) {
                loadBadges(user.getId());
            }else{
                showBadgeInfo(user.getLevel(),user.getBadge_count());
            }


        }

        if(environment!=null){
            commentCount.setText(environment.getComments()+"");
            // The comment icon is tinted blue once there is at least one comment and white
            // otherwise; onCommentAdded and onCommentRemoved repeat this rule.
            commentCount.setCompoundDrawablesWithIntrinsicBounds(ColorUtils.getTintedDrawable(this,R.drawable.ic_comment_white_24dp,environment.getComments()>0?R.color.comment_blue:R.color.white), null, null, null);

            // Routed through updateFavState so the count, the icon and environment agree.
            updateFavState(environment.isFaved(),environment.getLikes());

            // The title view is hidden when the environment has no name.
            if(TextUtils.isEmpty(environment.getName())){
                findViewById(R.id.title).setVisibility(View.GONE);
            }else{
                ((TextView)findViewById(R.id.title)).setText(environment.getName());
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        // The close button and the error exit in onCreate both call finish, so both slide the
        // screen out to the bottom.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After a deep-link launch, backing out also opens explore.
        if(fromDeepLink)
            showExplore();
    }

    @Override
    public void onCommentAdded() {
        // Called by the comments fragment after an add. It increments the local count and re-tints
        // the icon, which turns blue once the count is above 0.
        environment.setComments(environment.getComments()+1);
        commentCount.setText(""+environment.getComments());
        commentCount.setCompoundDrawablesWithIntrinsicBounds(ColorUtils.getTintedDrawable(this,R.drawable.ic_comment_white_24dp,environment.getComments()>0?R.color.comment_blue:R.color.white), null, null, null);
    }

    @Override
    public void onCommentRemoved() {
        // Decrements with a floor of 0, so an extra removal at 0 stays at 0.
        environment.setComments(environment.getComments()-1);
        if(environment.getComments()<0)
            environment.setComments(0);
        commentCount.setText(""+environment.getComments());
        commentCount.setCompoundDrawablesWithIntrinsicBounds(ColorUtils.getTintedDrawable(this,R.drawable.ic_comment_white_24dp,environment.getComments()>0?R.color.comment_blue:R.color.white), null, null, null);
    }

    public void addCommentToList(Comment comment){
        // Does nothing before the pager has created the comments fragment.
        if(commentsFragment !=null){
            commentsFragment.addComment(comment);
        }
    }

    /**
     * Undo for a failed post: puts the raw draft back into the input and drops the last list item,
     * which postComment had added.
     */
    public void restoreDraftComment(){

        newCommentText.setText(draftComment);
        if(commentsFragment !=null){
            commentsFragment.removeLastComment();
        }
    }

    /**
     * Removes the comment from the list, then decrements the count. commentsFragment must already
     * exist.
     */
    public void removeCommentById(long id){
        commentsFragment.removeComment(id);
        onCommentRemoved();
    }
    /**
     * Two fixed pages, comments at 0 and faves at 1. Both getItem and instantiateItem store the
     * page in the activity fields, so those fields point at the fragment the pager shows, whether
     * it is new or restored.
     */
    private class InteractionsPagerAdapter extends FragmentPagerAdapter {

        public InteractionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                commentsFragment = new CommentsFragment();
                // A new comments fragment is told to load its list.
                commentsFragment.setShouldLoad(true);
                return commentsFragment;
            }
            favesFragment = new FavesFragment();
            return favesFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                commentsFragment = (CommentsFragment) fragment;
                // A fragment restored after recreation already has its view but was never asked to
                // load, as getItem asks a new one.
                if (fragment.getView() != null)
                    commentsFragment.setupAdapter();
            } else {
                favesFragment = (FavesFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Wraps the position with a modulo over the resource array and upper-cases the title.
            return interactionTypes[position % interactionTypes.length].toUpperCase();
        }
    }

    public void hideKeyboard() {

        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the comment field's window token to hide the soft keyboard.
        im.hideSoftInputFromWindow(newCommentText.getWindowToken(), 0);

    }

    @Override
    public Session getSession(){
        // Returns the inherited session field, so the fragments and postComment read the same
        // session object.
        return super.session;
    }

    @Override
    public Environment getEnvironment2(){
        // Lets the fragments read the shown environment, which is null until loaded.
        return environment;
    }

    public void setupViewPager(){

        // A new adapter is created on each call; loadEnvironment and the intent path each call
        // this once per load.
        InteractionsPagerAdapter adapter = new InteractionsPagerAdapter(getSupportFragmentManager());

        final NonSwipeableViewPager pager = (NonSwipeableViewPager) findViewById(R.id.pager);
        // Swipe and smooth scroll are turned off through the pager's own setters.
        pager.setSwipeEnabled(false);
        pager.setSmoothScrollEnabled(false);
        pager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.indicator);
        tabLayout.setupWithViewPager(pager);
        // Calling super keeps the pager in step with the selected tab. The override then records
        // currentTab, tracks it, and shows the input row only on the comments tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                currentTab = tab.getPosition();
                trackTab(currentTab);
                postContainer.setVisibility(currentTab==0?View.VISIBLE:View.GONE);

            }
        });
        // Applies currentTab, which may be 1 from the intent. selectTab also runs highlightTab,
        // which the tab listener does not.
        selectTab(currentTab);

    }

    /**
     * Sends the follow without observing on the main thread. The response is ignored, errors only
     * print, and analytics are sent right after subscribing.
     */
    public void postFollow(long followThis){

        try{

            app.api.postFollowers(followThis,"interactions").subscribeOn(Schedulers.io()).subscribe(new Observer() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Object response) {

                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }

        postAnalytics(new AppAnalytics("profile", "follow", "InteractionsActivity", deviceId));

    }

    /**
     * Mirror of postFollow for unfollowing, with the same ignored response and immediate
     * analytics.
     */
    public void postUnfollow(long unfollowThis){

        try{

            app.api.deleteFollowers(unfollowThis,"interactions").subscribeOn(Schedulers.io()).subscribe(new Observer() {
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Object response) {

                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }

        postAnalytics(new AppAnalytics("profile", "unfollow", "InteractionsActivity", deviceId));

    }


    /**
     * Optimistic: the header shows unfaved with one fewer like before the request. For cur_likes 5
     * it shows 4. On error it goes back to faved with 5 and shows a toast. On success the faves
     * list reloads.
     */
    public void unfavorite(final long env_id, final int cur_likes){

        int new_likes = cur_likes-1;

        try {

            environment.setFaved(false);
            environment.setLikes(new_likes);
            updateFavState(false,new_likes);

            _subscriptions.add(app.api.deleteVote(env_id,"InteractionsActivity","","")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer() {
                        public void onSuccess(BaseResponse objectBaseResponse) {
                            if(favesFragment!=null)
                                favesFragment.loadFaves();
                        }

                        @Override
                        public void onError(Throwable exception) {
                            exception.printStackTrace();
                            environment.setFaved(true);
                            updateFavState(true,cur_likes);
                            showAlriZaToast(getString(R.string.something_went_wrong));
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object response) {
                            onSuccess((BaseResponse) response);
                        }
                    }));

        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // The analytics event records the like count from before the change.
        postAnalytics(new AppAnalytics("profile", "unfav", "InteractionsActivity", cur_likes, deviceId));

    }

    /**
     * Optimistic in the same way: 5 likes show as 6 at once. On success the count is replaced by
     * the votes number in the response, which may differ from 6. On error it returns to unfaved
     * with 5 and only logs.
     */
    public void favorite(final long env_id, final int cur_likes){

        int new_likes =cur_likes+1;

        try {

            environment.setFaved(true);
            // updateFavState also writes the new count into environment, so only the faved flag is
            // set just before it.
            updateFavState(true,new_likes);

            _subscriptions.add(app.api.postVote(env_id,"InteractionsActivity","","")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer() {
                        public void onSuccess(VotesPostResponse votesPostResponse) {

                            int likes = votesPostResponse.getResponse().getVotes();
                            updateFavState(true,likes);
                            if(favesFragment!=null)
                                favesFragment.loadFaves();

                        }

                        @Override
                        public void onError(Throwable exception) {
                            exception.printStackTrace();
                            environment.setFaved(false);
                            updateFavState(false,cur_likes);
                            Logger.d("InteractionsActivity","Failed updating votes");
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object response) {
                            onSuccess((VotesPostResponse) response);
                        }
                    }));

        } catch(Exception ex){
            ex.printStackTrace();
        }

        // As with unfavorite, the event carries the count from before the change.
        postAnalytics(new AppAnalytics("profile", "fav", "InteractionsActivity", cur_likes, deviceId));
    }

    /**
     * Does nothing without an environment. Otherwise it starts the viewer by action string with
     * the environment parcel, type 0 (the value of INTENT_TYPE_ENVIRONMENT) and an access_type
     * tag.
     */
    public void openPanorama(Environment environment){

        if(environment==null)
            return;

        Intent mIntent = new Intent("com.melrodor.android360.activities.PanoramaViewActivity");
        mIntent.putExtra("environment",environment);
        mIntent.putExtra("type", 0);
        mIntent.putExtra("access_type","interactions");
        startActivity(mIntent, true);

    }

    @Override
    public void onHashTagSelected(String tag) {
        // A hashtag tapped in a comment opens the category screen for that tag, with 0 as the
        // first argument.
        showCategory(0,tag);
    }

    @Override
    public void followUser(long followThis) {
        // Acts only once the faves fragment exists. The fragment marks the user as followed at
        // once, without waiting for the response.
        if(favesFragment!=null) {
            postFollow(followThis);
            favesFragment.markFollowed(followThis);
        }
    }

    @Override
    public void unfollowUser(long unfollowThis) {
        // Same as followUser: no faves fragment means no request, and the mark is applied without
        // waiting.
        if(favesFragment!=null) {
            postUnfollow(unfollowThis);
            favesFragment.markUnfollowed(unfollowThis);
        }
    }

    @Override
    public void showCommentOptions(Comment comment) {
        // The comment's author and the environment's owner may delete; anyone else gets the flag
        // option. Both ids are compared with the session user's id.
        if (comment.getUser_id() == getSession().getUser_id() ||
                environment.getUser_id() == getSession().getUser_id()) {
            showDeleteDialog(comment);
        } else {
            showFlagDialog(comment);
        }
    }

    /**
     * One-item list dialog where only index 0 deletes, using the comment's added id. showDialog
     * receives the tag string.
     */
    public void showDeleteDialog(final Comment comment) {

        final CharSequence[] items = new CharSequence[]{getString(R.string.remove_message)};
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setItems(items,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,int which) {

                        switch (which) {

                            case 0:
                                // remove message
                                deleteComment(comment.getAdded_id());
                                break;

                            default:
                                break;

                        }
                    }
                });

        // show it
        showDialog(alertDialogBuilderUserInput.create(), "DeleteCommentDialogInteractionsActivity");
    }
    
    /**
     * Flags the comment id with type "comment" and an empty first field. A toast reports success
     * or failure, and analytics are sent either way.
     */
    public void flagComment(long comment_id){
        try{

            app.api.flagContent(new FlagContent("",comment_id,"comment"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public void onSuccess(BaseResponse objectBaseResponse) {

                            showAlriZaToast(getString(R.string.comment_flagged));

                        }

                        @Override
                        public void onError(Throwable exception) {
                            exception.printStackTrace();

                            showAlriZaToast(getString(R.string.flag_failed));

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object response) {
                            onSuccess((BaseResponse) response);
                        }
                    });

        }catch(Exception e){
            e.printStackTrace();
        }

        postAnalytics(new AppAnalytics("profile", "flag_comment", "InteractionsActivity", deviceId));
        
    }
    
    /**
     * One-item list dialog where only index 0 flags, using the comment's added id.
     */
    public void showFlagDialog(final Comment comment) {

        final CharSequence[] items = new CharSequence[]{getString(R.string.flag_inappropriate_spam)};
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setItems(items,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,int which) {

                        switch (which) {

                            case 0:
                                // flag comment
                                flagComment(comment.getAdded_id());
                                break;
                            
                            default:
                                break;
                                
                        }
                    }
                });

        showDialog(alertDialogBuilderUserInput.create(), "FlagCommentDialogInteractionsActivity");
        
    }
    
    /**
     * Deletes by environment id and added id. Only on success is the comment removed from the list
     * and the count decreased, so a failure leaves both unchanged and shows a toast.
     */
    public void deleteComment(final long ad_id){

        try{

            Logger.d("InteractionsActivity", "env id:" + environment.getId() + "ad id:" + ad_id);

            app.api.deleteComment(environment.getId(),ad_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public void onSuccess(BaseResponse objectBaseResponse) {

                            removeCommentById(ad_id);

                        }

                        @Override
                        public void onError(Throwable exception) {
                            exception.printStackTrace();

                            showAlriZaToast(getString(R.string.delete_failed));

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object response) {
                            onSuccess((BaseResponse) response);
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }

        postAnalytics(new AppAnalytics("profile", "delete_comment", "InteractionsActivity", deviceId));

    }

    @Override
    public void translateComment(Comment comment) {
        // Passes the comment text to the translation screen, tagged with this screen's name.
        openTranslate(comment.getComment(),"InteractionsActivity");
    }

    @Override
    public User getCurrentUser() {
        // Returns the header user, which is the environment owner, not the session user.
        return user;
    }

}
