/*
 * Shows one user's profile. It loads the user by username or by id from the fragment arguments,
 * binds the avatar, bio, place, follow button and count tiles, and then loads badges to work out
 * the level and badge count. When the host activity's intent carries an offline photo, it listens
 * for local upload-progress broadcasts and updates a progress bar. When the last upload item
 * completes, it chains environment, place-count and user requests. It copies the bound user into
 * cachedUser, applies the new values, animates each changed count from old to new, and finishes
 * the activity five seconds later. The fields user, cachedUser, lastPlace and placeCount carry
 * state between these steps. The refresh relies on bindUser having already set user and looked up
 * the count views.
 */
package com.melrodor.android360.fragments.explore;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.features.DeviceUtils;

import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.Badges;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Place;
import com.alriza.api.models.User;
import com.alriza.api.reponses.BadgesResponse;
import com.alriza.api.reponses.environments.EnvironmentGetResponse;
import com.alriza.api.reponses.users.PlaceCountResponse;
import com.alriza.api.reponses.users.UsersGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.PointsActivity;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.GeoUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.HaloView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * Profile screen fragment built on ExploreFragment. It uses that base class's app, session, prefs,
 * mContext, mHandler, _subscriptions and isBuy, plus its follow and unfollow calls.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class ProfileFragment extends ExploreFragment {

    private static final String TAG = "ProfileFragment";

    // Id of the profile being shown. bindUser overwrites it from the loaded user, which matters
    // when the fragment was opened by username. The click listeners and loadBadges read it at the
    // moment they run.
    private long userId;
    // Currently bound user. The count animators write each frame's value back into it, so it
    // always matches the number on screen.
    private User user;
    // Holds the values from before an upload refresh. animateCounts uses them as the start points.
    // It starts as an empty User, not null, so it can be filled without a null check.
    private User cachedUser = new User();
    // Place name resolved from the last uploaded environment's coordinates. It keeps its previous
    // value, initially null, when those coordinates are zero.
    private String lastPlace;
    // Place count from fetchPlaceCount, kept here so the next flatMap step and the final handler
    // can use it.
    private int placeCount;

    private TextView followButton;
    private TextView badgeView;
    private TextView levelView;

    private TextView panoramasCount;
    private TextView pointsCount;
    private TextView placesCount;
    private TextView milesCount;
    private TextView followersCount;
    private TextView collectionsCount;

    // The receiver, filter and broadcast manager are only created when an offline photo is
    // present. Otherwise they stay null, and onResume and onPause skip registration.
    private UploadProgressReceiver uploadReceiver;
    private IntentFilter uploadFilter;

    private View panoViewContainer;
    // Offline photo passed in the activity intent. It is cleared once the final upload item
    // reports completion.
    private OfflinePhoto offlinePhoto;
    public View uploadLayout;
    public ProgressBar uploadProgress;
    public TextView progressText;
    public TextView uploadingText;
    private LocalBroadcastManager localBroadcastManager;

    // Set from the badges response. computeBadgeCount reads it and assumes it is non-null.
    private Badges badges;
    private View followContainer;

    private PurchaseHelper purchaseHelper;

    // Animates the points tile from start to end. The duration is 50 ms per unit of difference,
    // capped at 5000 ms: 20 to 35 runs 750 ms, while 0 to 500 would be 25000 ms and is capped to
    // 5000.
    private void animatePointsCount(int start, int end) {
        Logger.d(TAG, "updatePointsCount start:" + start + " end:" + end);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(Math.min(Math.abs(start - end) * 50, 5000));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ValueAnimator.ofInt produces Integer values, so this cast unboxes safely.
                int points = (int) valueAnimator.getAnimatedValue();
                // Storing each frame into user keeps the model and the text in step if the
                // animation stops partway.
                user.setPoints(points);
                setCountText(pointsCount, user.getPoints());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The tile is highlighted in coral, bold and 25sp while the count runs.
                pointsCount.setTextColor(ContextCompat.getColor(mContext, R.color.coral));
                pointsCount.setTypeface(pointsCount.getTypeface(), Typeface.BOLD);
                pointsCount.setTextSize(25);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the resting style, charcoal1, normal weight and 22sp, once the count
                // reaches its end value.
                pointsCount.setTextColor(ContextCompat.getColor(mContext, R.color.charcoal1));
                pointsCount.setTypeface(pointsCount.getTypeface(), Typeface.NORMAL);
                pointsCount.setTextSize(22);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    // Shows upload progress as a bar and a percentage, for example 42 becomes "42%". The failure
    // value hides both the upload layout and the pano preview container instead.
    private void updateUploadProgress(int progress) {
        // -2 signals an upload failure
        if (progress != -2) {
            uploadLayout.setVisibility(View.VISIBLE);
            uploadingText.setText(R.string.uploading);
            uploadProgress.setProgress(progress);
            progressText.setText(String.format("%s%%", String.valueOf(progress)));
            uploadProgress.setVisibility(View.VISIBLE);
        } else {
            uploadLayout.setVisibility(View.GONE);
            panoViewContainer.setVisibility(View.GONE);
        }
    }

    // Animates only the counts that differ between cachedUser (before the refresh) and user (after
    // it). Points and miles are cast to int because ofInt needs int bounds.
    private void animateCounts() {
        Logger.d(TAG, "animateCount");

        if (cachedUser.getPhotos_uploaded() != user.getPhotos_uploaded()) {
            animatePanoCount(cachedUser.getPhotos_uploaded(), user.getPhotos_uploaded());
        }

        if (cachedUser.getPlaces_count() != user.getPlaces_count()) {
            animatePlaceCount(cachedUser.getPlaces_count(), user.getPlaces_count());
        }

        if (cachedUser.getPoints() != user.getPoints()) {
            animatePointsCount((int) cachedUser.getPoints(), (int) user.getPoints());
        }

        if (cachedUser.getMiles() != user.getMiles()) {
            animateMilesCount((int) cachedUser.getMiles(), (int) user.getMiles());
        }

        // Finishes the host activity 5000 ms after starting the animations. This delay equals the
        // cap on the points, panorama and place animations.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        }, 5000);
    }

    // Makes the given user the shown profile. If it is the signed-in user, the session and the
    // activity are updated too. It then wires every tile's click listener, sizes and decorates the
    // avatar, fills the text fields and counts, shows placeholder level and badges, and starts
    // loadBadges. It runs from the network callbacks and reads getView() directly, so it expects
    // the view to exist.
    private void bindUser(User user) {
        this.user = user;
        this.userId = user.getId();

        //current user was updated
        if (this.userId == session.getUser_id()) {
            session.setUser_id(this.user.getId());
            session.setUser(this.user);
            ((BaseNonSlidingActivity) getActivity()).updateSession(TAG, this.session);
        }
        // Views are looked up from the fragment's root view on every bind, so rebinding refreshes
        // the same widgets.
        View view = getView();

        //Listeners
        view.findViewById(R.id.panoramas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showExploreFragment(10, userId);
            }
        });
        // Opens the connections screen for this user. Like the other listeners, it reads the
        // userId field when clicked, not when the listener was set.
        view.findViewById(R.id.followers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showConnections(0, userId);
            }
        });

        view.findViewById(R.id.collections).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showCollections(userId);
            }
        });
        view.findViewById(R.id.places).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showUserPlaces(userId);
            }
        });

        // The miles screen gets the whole bound user object rather than just the id.
        view.findViewById(R.id.miles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showMiles(ProfileFragment.this.user);
            }
        });
        // The points tile, the level label and the badge label all open the same points screen.
        view.findViewById(R.id.points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showPoints(userId);
            }
        });

        TextView username = (TextView) view.findViewById(R.id.username);
        TextView place = (TextView) view.findViewById(R.id.place);
        TextView summary = (TextView) view.findViewById(R.id.textview_summary);
        HaloView userLayout = (HaloView) view.findViewById(R.id.user_thumb_layout);
        // The avatar halo's height is 21% of the display height, so a 2000 px tall display gives
        // 420 px.
        userLayout.getLayoutParams().height = (int) (DeviceUtils.getDisplayHeight(view.getContext()) * 0.21f);
        ImageView userThumb = (ImageView) view.findViewById(R.id.user_thumb);
        ImageView userThumbLarge = (ImageView) view.findViewById(R.id.user_thumb_large);
        View yellowBorder = view.findViewById(R.id.yellow_border);

        // The pro badge shows only for level 5. Any other level hides it.
        view.findViewById(R.id.pro_badge).setVisibility(user.getLevel() == 5 ? View.VISIBLE : View.GONE);

        boolean isBaba = false;
        // On your own profile the subscriber state comes from the app's subscription status. For
        // other users it is true only when their privileges list contains "subscriber". A null or
        // empty list leaves it false.
        if (userId == session.getUser_id()) {
            isBaba = app.isSubscriber();
        } else {
            ArrayList<String> userPrivileges = user.getUser_privileges();
            if (userPrivileges != null && userPrivileges.size() > 0) {
                isBaba = userPrivileges.contains("subscriber");
            }
        }
        // Subscriber profiles get the animated ring and the yellow border. All others get neither.
        userLayout.setRingAnimationEnabled(isBaba);
        yellowBorder.setVisibility(isBaba ? View.VISIBLE : View.GONE);

        // Prefers the large avatar URL and hides the small thumb. If that URL is null, it loads
        // the UserHelper thumb URL into the small view. An IllegalArgumentException from Picasso
        // is caught so the rest of the bind still runs.
        try {
            String thumbLargeUrl = user.getProfile_pic_url_large();
            Logger.d(TAG, "thumbLargeUrl:" + thumbLargeUrl);
            if (thumbLargeUrl != null) {
                Picasso.get().load(thumbLargeUrl).into(userThumbLarge);
                // Stores the loaded URL on the large avatar view, keyed by the user_thumb id.
                userThumbLarge.setTag(R.id.user_thumb, thumbLargeUrl);
                userThumb.setVisibility(View.GONE);
            } else {
                String url = UserHelper.getThumbUrl(user);
                Picasso.get().load(url).into(userThumb);
                userThumb.setVisibility(View.VISIBLE);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        username.setText(DeviceUtils.toLowerCaseSafe(user.getUsername()));

        // The bio is hidden entirely when it is null or empty.
        if (!TextUtils.isEmpty(user.getAbout_me())) {
            summary.setText(user.getAbout_me());
            summary.setVisibility(View.VISIBLE);
        } else {
            summary.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getPlace())) {
            place.setVisibility(View.VISIBLE);
            place.setText(user.getPlace());
        } else {
            // An empty place uses INVISIBLE rather than GONE, so the label keeps its space in the
            // layout.
            place.setVisibility(View.INVISIBLE);
        }

        // The count views are only found here, so the count animations cannot run before the first
        // bind.
        panoramasCount = (TextView) view.findViewById(R.id.panoramas_count);
        setCountText(panoramasCount, user.getPhotos_uploaded());

        pointsCount = (TextView) view.findViewById(R.id.points_count);
        setCountText(pointsCount, user.getPoints());

        placesCount = (TextView) view.findViewById(R.id.places_count);
        setCountText(placesCount, user.getPlaces_count());

        milesCount = (TextView) view.findViewById(R.id.miles_count);
        setCountText(milesCount, user.getMiles());

        followersCount = (TextView) view.findViewById(R.id.followers_count);
        setCountText(followersCount, user.getNum_followers());

        collectionsCount = (TextView) view.findViewById(R.id.collections_count);
        setCountText(collectionsCount, user.getCollections_count());

        levelView = (TextView) view.findViewById(R.id.level);
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showPoints(userId);
            }
        });

        badgeView = (TextView) view.findViewById(R.id.badge);
        badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showPoints(userId);
            }
        });
        // Shows level 1 with 0 badges until the badges request returns and computeBadgeCount
        // replaces them.
        updateLevelAndBadges(1, 0);

        // Runs after userId has been taken from the loaded user, so a profile opened by username
        // still requests the right badges.
        loadBadges();

        followContainer = view.findViewById(R.id.follow_container);
        followButton = (TextView) view.findViewById(R.id.follow);

        // Toggles follow state optimistically. It sends follow or unfollow, flips is_following
        // locally and redraws the button without waiting for a reply. A visitor with no session
        // gets the login dialog instead.
        followContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.isExists()) {
                    if (ProfileFragment.this.user.getIs_following() == 1) {
                        unfollow(TAG, ProfileFragment.this.user.getId());
                        ProfileFragment.this.user.setIs_following(0);
                    } else {
                        follow(TAG, ProfileFragment.this.user.getId());
                        ProfileFragment.this.user.setIs_following(1);
                    }
                    updateFollowButton();
                } else {
                    ((BaseNonSlidingActivity) getActivity()).showLoginDialog(TAG);
                }
            }
        });

        // Your own profile never shows the follow button.
        if (userId == session.getUser_id()) {
            followContainer.setVisibility(View.GONE);
        } else {
            followContainer.setVisibility(View.VISIBLE);
            updateFollowButton();
        }

        // Shares the bound user object, read when tapped.
        getView().findViewById(R.id.share_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showShareDialog(TAG, ProfileFragment.this.user);
            }
        });
    }

    // Stores the id under "user_id", which getUserId reads back.
    public static ProfileFragment newInstanceForUserId(long userId) {
        ProfileFragment f = new ProfileFragment();
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        f.setArguments(args);
        return f;
    }

    // Stores the username under "username". onActivityCreated loads by username whenever it is
    // non-empty.
    public static ProfileFragment newInstanceForUsername(String username) {
        ProfileFragment f = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        f.setArguments(args);
        return f;
    }

    // Writes the badge count and the level text. The level text combines the formatted level with
    // PointsActivity's name for that level, in lower case.
    private void updateLevelAndBadges(int level, int badgeCount) {
        badgeView.setText(mContext.getString(R.string.x_badges, String.valueOf(badgeCount)));
        levelView.setText(mContext.getString(R.string.level_x_x, DeviceUtils.formatCount(level), PointsActivity.getLevelName(mContext, level).toLowerCase()));
    }

    // Formats the count with DeviceUtils.formatCount, fills the underline_x string resource, and
    // renders the result as HTML.
    private void setCountText(TextView textView, long count) {
        textView.setText(Html.fromHtml(getString(R.string.underline_x, DeviceUtils.formatCount(count))));
    }

    // Derives level and badge count from badges. Below level 2, the level is forced to 1 with 0
    // badges. Otherwise there is one base badge plus one for each threshold met: panos ≥10, places
    // ≥10, followers ≥20, following ≥100, places_following ≥100, favs ≥100, comments ≥100, and
    // level ≥5, for a maximum of 9. For example, level 3 with 12 panos and 25 followers gives
    // 1+1+1 = 3.
    private void computeBadgeCount() {
        int level = badges.getLevel();
        int badgeCount = 1;
        if (level >= 2) {
            if (badges.getPanos() >= 10) {
                badgeCount++;
            }
            if (badges.getPlaces() >= 10) {
                badgeCount++;
            }
            if (badges.getFollowers() >= 20) {
                badgeCount++;
            }

            if (badges.getFollowing() >= 100) {
                badgeCount++;
            }

            if (badges.getPlaces_following() >= 100) {
                badgeCount++;
            }

            if (badges.getFavs() >= 100) {
                badgeCount++;
            }

            if (badges.getComments() >= 100) {
                badgeCount++;
            }

            if (level >= 5) {
                badgeCount++;
            }
        } else {
            badgeCount = 0;
            level = 1;
        }

        // The computed values are stored on user as well as shown.
        user.setLevel(level);
        user.setBadge_count(badgeCount);

        updateLevelAndBadges(level, badgeCount);
    }

    // An is_following of 1 selects the unfollow icon, label and white background. Any other value
    // shows the follow state with the accent background.
    private void updateFollowButton() {
        followButton.setCompoundDrawablesWithIntrinsicBounds(user.getIs_following() == 1 ? R.drawable.ic_how_to_reg_white_24dp : R.drawable.ic_person_add_white_24dp, 0, 0, 0);
        followButton.setText(user.getIs_following() == 1 ? R.string.unfollow : R.string.follow);
        followContainer.setBackgroundResource(user.getIs_following() == 1 ? R.drawable.background_white_medium_button : R.drawable.background_accent_button);
    }

    // Same as animatePointsCount but for miles, and capped at 3000 ms: 10 to 30 runs 1000 ms,
    // while 0 to 100 is capped to 3000.
    private void animateMilesCount(int start, int end) {
        Logger.d(TAG, "updateMilesCount start:" + start + " end:" + end);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(Math.min(Math.abs(start - end) * 50, 3000));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int points = (int) valueAnimator.getAnimatedValue();
                user.setMiles(points);
                setCountText(milesCount, user.getMiles());
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                milesCount.setTextColor(ContextCompat.getColor(mContext, R.color.coral));
                milesCount.setTypeface(milesCount.getTypeface(), Typeface.BOLD);
                milesCount.setTextSize(25);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                milesCount.setTextColor(ContextCompat.getColor(mContext, R.color.charcoal1));
                milesCount.setTypeface(milesCount.getTypeface(), Typeface.NORMAL);
                milesCount.setTextSize(22);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    // Animates the panorama count with no style change. After a single upload the difference is
    // usually 1, which gives a 50 ms run.
    private void animatePanoCount(int start, int end) {
        Logger.d(TAG, "updatePanoCount start:" + start + " end:" + end);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(Math.min(Math.abs(start - end) * 50, 5000));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int count = (int) valueAnimator.getAnimatedValue();
                user.setPhotos_uploaded(count);
                setCountText(panoramasCount, user.getPhotos_uploaded());
            }
        });
        valueAnimator.start();
    }

    // Animates the places count with no style change. The timing rule is the same as for
    // panoramas.
    private void animatePlaceCount(int start, int end) {
        Logger.d(TAG, "updatePlaceCount start:" + start + " end:" + end);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(Math.min(Math.abs(start - end) * 50, 5000));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int count = (int) valueAnimator.getAnimatedValue();
                user.setPlaces_count(count);
                setCountText(placesCount, user.getPlaces_count());
            }
        });
        valueAnimator.start();
    }

    // Requests badges for userId on the io scheduler and handles the result on the main thread. An
    // error is only printed, leaving the placeholder level and badges in place.
    public void loadBadges() {
        app.api.getBadges(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object response) {
                        handleBadgesResponse((BadgesResponse) response);
                    }

                    public void handleBadgesResponse(BadgesResponse response) {
                        badges = response.getResponse().getBadges();
                        computeBadgeCount();
                    }
                });
    }

    // Builds, but does not subscribe to, a request for one environment, mapped to the Environment
    // object. hide() exposes it only as a plain Observable. The caller casts the raw Observable
    // when chaining.
    public Observable fetchEnvironment(final long envId) {

        Logger.d(TAG, "Trying to get data for " + envId);
        return app.api.getEnvironment(envId, "", "notification")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<EnvironmentGetResponse, Environment>() {
                    @Override
                    public Environment apply(EnvironmentGetResponse environmentGetResponse) throws Exception {
                        return mapEnvironment(environmentGetResponse);
                    }

                    private Environment mapEnvironment(EnvironmentGetResponse response) {
                        return response.getResponse().getEnvironment();
                    }
                }).hide();
    }

    // Loads the user by id and binds it on the main thread. The subscription is added to
    // _subscriptions. Errors are printed and nothing is bound. The try also catches exceptions
    // thrown while the chain is being built.
    public void loadUserById(final long userId) {
        try {
            _subscriptions.add(app.api.getUser(userId, TAG, "", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object response) {
                            handleUserResponse((UsersGetResponse) response);
                        }

                        public void handleUserResponse(UsersGetResponse response) {
                            User user = response.getResponse().getUser();
                            bindUser(user);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Same flow as loadUserById, but looks the user up by username.
    public void loadUserByUsername(String username) {
        try {
            _subscriptions.add(app.api.getUserFromUsername(username)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Object response) {
                            handleUserResponse((UsersGetResponse) response);
                        }

                        public void handleUserResponse(UsersGetResponse response) {
                            User user = response.getResponse().getUser();
                            bindUser(user);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns 0 when no "user_id" argument was set, because Bundle.getLong defaults to 0.
    public long getUserId() {
        return getArguments().getLong("user_id");
    }

    // Builds a user request mapped to the User object. Nothing runs until it is subscribed.
    public Observable fetchUser(long userId) {
        return app.api.getUser(userId, TAG, "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<UsersGetResponse, User>() {
                    @Override
                    public User apply(UsersGetResponse usersGetResponse) throws Exception {
                        return mapUser(usersGetResponse);
                    }

                    public User mapUser(UsersGetResponse response) {
                        return response.getResponse().getUser();
                    }
                }).hide();
    }

    // Builds a request for the user's place count. If lastPlace is non-empty and no returned place
    // has that full name, it adds one. For example, a server count of 4 becomes 5 when the list
    // lacks the name or is null or empty, and stays 4 when the name is present or lastPlace is
    // empty.
    public Observable fetchPlaceCount(final long userId, final String lastPlace) {
        return app.api.getPlaceCount(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<PlaceCountResponse, Integer>() {
                    @Override
                    public Integer apply(PlaceCountResponse placeCountResponse) throws Exception {
                        return mapPlaceCount(placeCountResponse);
                    }

                    @SuppressWarnings("ConstantConditions")
                    public Integer mapPlaceCount(PlaceCountResponse response) {

                        int pCount = response.getResponse().getPlaces_count();
                        if (!TextUtils.isEmpty(lastPlace)) {
                            ArrayList<Place> places = response.getResponse().getPlaces();
                            boolean hasLastPlace = false;
                            if (places != null && places.size() > 0) {
                                for (Place p : places) {
                                    if (lastPlace.equals(p.getFull_name())) {
                                        hasLastPlace = true;
                                        break;
                                    }
                                }

                                if (!hasLastPlace) {
                                    pCount++;
                                }
                            } else {
                                pCount++;
                            }
                        }
                        return pCount;
                    }
                }).hide();
    }

    // Returns null for fragments created with newInstanceForUserId.
    public String getUsername() {
        return getArguments().getString("username");
    }

    // Initialises purchaseHelper and starts loading the user, by username when one was given and
    // by id otherwise. It may show a one-time welcome dialog. When the intent carries an offline
    // photo, it prepares the upload UI and the receiver. The receiver is only registered in
    // onResume.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated");

        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);
        String username = getUsername();
        if (TextUtils.isEmpty(username)) {
            loadUserById(getUserId());
        } else {
            loadUserByUsername(username);
        }

        // Gives the large avatar the transition name TAG for shared-element transitions.
        ViewCompat.setTransitionName(((ImageView) getView().findViewById(R.id.user_thumb_large)), TAG);
        if (session.isExists()) {
            boolean isExploreDialogShown = prefs.getBoolean("is_explore_dialog_shown", false);
            boolean isSignedUpDialogShown = prefs.getBoolean("is_signed_up_dialog_shown", false);
            // Shows the welcome dialog only after the explore dialog has been shown, and only
            // once. The flag is saved before the dialog opens. is_new_user defaults to true, which
            // selects the account-created text.
            if (isExploreDialogShown && !isSignedUpDialogShown) {
                prefs.putBoolean("is_signed_up_dialog_shown", true);
                if (prefs.getBoolean("is_new_user", true)) {
                    ((BaseNonSlidingActivity) getActivity()).showMessageDialog(getString(R.string.account_created), getString(R.string.your_account_has_been_created));
                } else {
                    ((BaseNonSlidingActivity) getActivity()).showMessageDialog(getString(R.string.welcome_back), getString(R.string.you_are_logged_into_your_account));
                }
            }
        }

        // Reads the offline photo from the activity intent. If it is absent, this fragment does
        // none of the upload tracking.
        offlinePhoto = getActivity().getIntent().getParcelableExtra("com.melrodor.android360.models.OfflinePhoto");

        if (offlinePhoto != null) {
            View v = getView();
            uploadReceiver = new UploadProgressReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            uploadFilter = new IntentFilter("com.melrodor.android360.activities.action.OFFLINE_UPLOAD_PROGRESS");
            this.uploadLayout = v.findViewById(R.id.upload_layout);
            uploadProgress = (ProgressBar) v.findViewById(R.id.upload_progressbar);
            progressText = (TextView) v.findViewById(R.id.progress_text);
            uploadingText = (TextView) v.findViewById(R.id.uploading_text);
            panoViewContainer = v.findViewById(R.id.pano_view_container);
            // The pano preview container is shown until the upload finishes or fails.
            panoViewContainer.setVisibility(View.VISIBLE);

            v.findViewById(R.id.continue_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });

            String thumbUrl = offlinePhoto.getGalleryFilepath();

            try {
                // The thumbnail is resized to display width by one third of that width and
                // center-cropped. A 1080 px wide display gives 1080×360.
                int maxWidth = DeviceUtils.getDisplayWidth(mContext);
                int maxHeight = maxWidth / 3;
                Picasso.get().load(new File(thumbUrl)).resize(maxWidth, maxHeight).centerCrop().into((ImageView) v.findViewById(R.id.offline_pano_thumb));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase results go to the helper only when isBuy is set and the helper exists.
        Logger.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " isBuy:" + isBuy);
        if (purchaseHelper != null && isBuy) {
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        return view;
    }

    // Releases the purchase helper created in onActivityCreated.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseHelper != null) {
            purchaseHelper.destroy();
        }
    }

    // Unregisters the receiver registered in onResume. The null check covers screens with no
    // offline photo, where nothing was registered.
    @Override
    public void onPause() {
        super.onPause();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(uploadReceiver);
        }
    }

    // Registers the upload receiver on every resume, paired with the unregister in onPause.
    @Override
    public void onResume() {
        super.onResume();
        if (localBroadcastManager != null) {
            localBroadcastManager.registerReceiver(uploadReceiver, uploadFilter);
        }
    }

    // Refreshes the profile after the last upload completes. It reads last_uploaded_env_id
    // (default -1) and saves it as last_miles_dialog_env_id. It then chains the environment fetch,
    // place-name lookup, place count and user fetch. Finally it applies the new data, hides the
    // upload UI and animates the counts. An error finishes the activity.
    public void refreshAfterUpload() {
        final long lastEnvId = prefs.getLong("last_uploaded_env_id", -1);
        prefs.putLong("last_miles_dialog_env_id", lastEnvId);

        _subscriptions.add((Disposable) fetchEnvironment(lastEnvId)
                .flatMap(new Function<Environment, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Environment environment) throws Exception {
                        return mapEnvironment(environment);
                    }

                    private Observable<Integer> mapEnvironment(Environment env) {
                        double lat = env.getLat();
                        double lng = env.getLng();

                        // Both coordinates must be non-zero. Otherwise lastPlace keeps its earlier
                        // value and the saved last_uploaded_place is not updated.
                        if (lat != 0 && lng != 0) {
                            //get the place name for the earlier selected place
                            lastPlace = GeoUtils.convertPointToLocation(mContext, lat, lng);
                            prefs.putString("last_uploaded_place", lastPlace);
                        }

                        //get placecount
                        return fetchPlaceCount(session.getUser_id(), lastPlace);
                    }
                })
                .flatMap(new Function<Integer, Observable<User>>() {
                    @Override
                    public Observable<User> apply(Integer placeCount) throws Exception {
                        return mapPlaceCount(placeCount);
                    }

                    private Observable<User> mapPlaceCount(Integer placeCount) {
                        // Saved for the final handler, which writes this count onto the fetched
                        // user.
                        ProfileFragment.this.placeCount = placeCount;
                        //Update place count and get a new user data. Other Counts like pano, points, miles are local, we will show a slow animation
                        return fetchUser(session.getUser_id());
                    }
                })
                .subscribeWith(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getActivity().finish();
                    }

                    @Override
                    public void onNext(Object response) {
                        handleUser((User) response);
                    }

                    // Applies the refreshed user. Order matters: cachedUser is set from the
                    // current user before that user is updated from the new data, so animateCounts
                    // sees before and after values. The places count is overridden and one upload
                    // is added before the data reaches the session and this.user.
                    public void handleUser(User user) {

                        cachedUser.setUser(ProfileFragment.this.user);

                        //update place count
                        user.setPlaces_count(ProfileFragment.this.placeCount);
                        // Adds one to photos uploaded for the upload that just completed.
                        user.setPhotos_uploaded(user.getPhotos_uploaded() + 1);

                        session.setUser(user);
                        // Updates the existing user object rather than replacing the field. The
                        // count animators write into this field.
                        ProfileFragment.this.user.setUser(user);

                        //to show count changes
                        uploadLayout.setVisibility(View.GONE);
                        panoViewContainer.setVisibility(View.GONE);

                        animateCounts();

                        ((BaseNonSlidingActivity) getActivity()).updateSession(TAG, session);
                    }
                }));
    }

    // Receives local upload-progress broadcasts and handles them on mHandler. A progress of -1
    // finishes the activity. A completed upload whose bulk index equals the bulk count (both
    // default to 1, so a single upload qualifies) clears offlinePhoto, sets RESULT_OK and
    // refreshes. Everything else, including a finished item in the middle of a bulk upload, only
    // updates the progress display.
    private class UploadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final int progress = intent.getIntExtra("progress", 0);
            String id = intent.getStringExtra("uploadId");
            final boolean uploadComplete = intent.getBooleanExtra("uploadComplete", false);
            boolean isBulkUpload = intent.getBooleanExtra("is_bulk_upload", false);

            final int bulkCount = intent.getIntExtra("bulk_count", 1);
            final int bulkIndex = intent.getIntExtra("bulk_index", 1);

            Logger.d(TAG, "progress:" + progress + " total:" + bulkCount + " index:" + bulkIndex + " isbulk:" + isBulkUpload + " uploadComplete:" + uploadComplete);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // -1 signals a cancelled upload
                    if (progress == -1) {
                        getActivity().finish();
                    } else {
                        // In a bulk of 3, completing index 2 only updates progress. Only index 3
                        // triggers the refresh.
                        if (uploadComplete && bulkCount == bulkIndex) {
                            offlinePhoto = null;
                            getActivity().setResult(Activity.RESULT_OK);

                            refreshAfterUpload();
                        } else {
                            updateUploadProgress(progress);
                        }
                    }
                }
            });
        }
    }
}
