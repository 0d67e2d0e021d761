/*
 * Shows the user's own profile: picture, name, about text, place, six count figures, level and
 * badge count, and links each area to a screen of the host activity. onActivityCreated finds the
 * views and fills them from the user cached in the session, then starts two network loads. The
 * badge result is turned into a level and badge count by recalculateBadges, and the fresh user
 * record goes through bindUser, which also writes it back into the session. Both results are
 * delivered on the main thread. Every handler casts getActivity() to BaseNonSlidingActivity, so
 * the host must be one.
 */
package com.melrodor.android360.fragments.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.features.DeviceUtils;
import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.Badges;
import com.alriza.api.models.User;
import com.alriza.api.reponses.BadgesResponse;
import com.alriza.api.reponses.users.UsersGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.PointsActivity;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.HaloView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeProfileFragment extends ExploreFragment {


    /**
     * Small profile picture, shown only when the user has no large picture URL; hidden otherwise
     * so only largeThumbView carries the image.
     */
    private ImageView thumbView;


    private TextView panoramasCount;

    /**
     * Created in onActivityCreated and released in onDestroy; onActivityResult forwards purchase
     * results to it.
     */
    private PurchaseHelper purchaseHelper;

    /**
     * Large profile picture, loaded whenever the user has a non-empty large picture URL.
     */
    private ImageView largeThumbView;


    /**
     * Last badge data received by loadBadges; recalculateBadges reads it and needs it to be
     * non-null.
     */
    private Badges badges;


    private TextView pointsCount;
    private TextView placesCount;
    private TextView collectionsCount;
    private TextView milesCount;
    private TextView followersCount;


    private TextView badgeView;
    private TextView levelView;

    /**
     * Shown only for subscribers, as read from the "is_subscriber" preference.
     */
    private View yellowBorder;
    /**
     * Visible only when the user's level is exactly 5.
     */
    private View proBadge;

    private HaloView haloView;

    private TextView usernameView;

    private TextView placeView;

    private TextView aboutView;

    /**
     * Applies a freshly loaded user: stores it and its id in the session, passes the session to
     * the host activity, then repeats the same view filling that onActivityCreated does. It leaves
     * the level and badge views alone; recalculateBadges owns those. It touches views assigned in
     * onActivityCreated, so it must not run before that method has found them.
     */
    private void bindUser(User user){
        session.setUser_id(user.getId());
        session.setUser(user);
        ((BaseNonSlidingActivity) getActivity()).updateSession("HomeProfileFragment", session);

        int level = user.getLevel();

        proBadge.setVisibility(level==5?View.VISIBLE:View.GONE);

        // A missing preference counts as not subscribed.
        boolean isSubscriber = prefs.getBoolean("is_subscriber", false);
        haloView.setRingAnimationEnabled(isSubscriber);
        yellowBorder.setVisibility(isSubscriber?View.VISIBLE:View.GONE);


        // Picasso throws IllegalArgumentException for a path it cannot use; catching it lets the
        // name, about text and counts below still be bound.
        try {

            String thumbUrl;

            String thumbLargeUrl = user.getProfile_pic_url_large();
            Logger.d("HomeProfileFragment", "thumbLargeUrl:" + thumbLargeUrl);
            if (!TextUtils.isEmpty(thumbLargeUrl)) {
                Picasso.get().load((thumbLargeUrl)).into(largeThumbView);
                // Keeps the URL on the view under the user_thumb key.
                largeThumbView.setTag(R.id.user_thumb, thumbLargeUrl);
                thumbView.setVisibility(View.GONE);
            }
            else {
                thumbUrl = UserHelper.getThumbUrl(user);
                Picasso.get().load(thumbUrl).into(thumbView);
                thumbView.setVisibility(View.VISIBLE);
            }

        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        usernameView.setText(DeviceUtils.toLowerCaseSafe(user.getUsername()));

        if (!TextUtils.isEmpty(user.getAbout_me())){
            aboutView.setText(user.getAbout_me());
            aboutView.setVisibility(View.VISIBLE);
        }
        else
            aboutView.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the place line's space in the layout, while an empty
        // about text collapses completely.
        if (!TextUtils.isEmpty(user.getPlace())) {
            placeView.setVisibility(View.VISIBLE);
            placeView.setText(user.getPlace());
        } else
            placeView.setVisibility(View.INVISIBLE);

        setCountText(panoramasCount, user.getPhotos_uploaded());
        setCountText(pointsCount, user.getPoints());
        setCountText(placesCount, user.getPlaces_count());
        setCountText(milesCount, user.getMiles());
        setCountText(followersCount, user.getNum_followers());
        setCountText(collectionsCount, user.getCollections_count());

    }

    /**
     * Both strings come from resources: the badge count as text, and the level as a formatted
     * number plus its lowercased level name from PointsActivity.
     */
    private void updateLevelAndBadges(int level, int badge_count){
        badgeView.setText(mContext.getString(R.string.x_badges, String.valueOf(badge_count)));
        levelView.setText(mContext.getString(R.string.level_x_x, DeviceUtils.formatCount(level),PointsActivity.getLevelName(mContext, level).toLowerCase()));
    }

    /**
     * The count is formatted by DeviceUtils.formatCount, placed into the underline_x string and
     * parsed as HTML, so markup in that resource is rendered in the view.
     */
    private void setCountText(TextView textView, long count){
        textView.setText(Html.fromHtml(getString(R.string.underline_x, DeviceUtils.formatCount(count))));
    }

    /**
     * Turns the badge data into a level and badge count. For example, level 3 with 12 panoramas, 4
     * places and 25 followers, and all other figures below their limits, gives 1 + 1 (panos) + 1
     * (followers) = 3. The highest result is 9, at level 5 or more with every milestone reached.
     * Any level below 2, including 0 or negative, is reported as level 1 with 0 badges.
     */
    private void recalculateBadges(){

        int level = badges.getLevel();
        int badge_count = 0;

        // Below level 2 no badges are counted; above it each reached milestone adds one
        if (level>=2) {

            // Reaching level 2 is itself worth one badge.
            badge_count = 1;

            if (badges.getPanos()>=10)
                badge_count++;

            if (badges.getPlaces()>=10)
                badge_count++;

            if (badges.getFollowers()>=20)
                badge_count++;

            if (badges.getFollowing()>=100)
                badge_count++;

            if (badges.getPlaces_following()>=100)
                badge_count++;

            if (badges.getFavs()>=100)
                badge_count++;

            if (badges.getComments()>=100)
                badge_count++;

            // Level 5 or higher is worth one more badge, the same level that shows proBadge.
            if (level>=5)
                badge_count++;

        }
        else
            level = 1;

        // Writing the result into the cached user keeps the session in step with the views. With
        // no cached user, only the views change.
        User user = session.getUser();
        if (user!=null){
            user.setLevel(level);
            user.setBadge_count(badge_count);
        }

        updateLevelAndBadges(level, badge_count);

    }


    /**
     * Requests badges for the session's user id on the IO scheduler and handles the reply on the
     * main thread, because recalculateBadges writes to views.
     */
    public void loadBadges(){
        app.api.getBadges(session.getUser_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed request only logs the stack trace; the views keep the level and
                        // badge count from the cached user.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleBadges(BadgesResponse response){

                        badges = response.getResponse().getBadges();
                        recalculateBadges();

                    }

                    @Override
                    public void onNext(Object responseObj) {
                        // The reply is cast to BadgesResponse; any other type would throw
                        // ClassCastException here.
                        handleBadges((BadgesResponse)responseObj);
                    }
                });
    }

    /**
     * Fetches the user on the IO scheduler and binds it on the main thread. The subscription is
     * kept in _subscriptions.
     */
    public void loadUser(long user_id){

        try {
            _subscriptions.add(app.api.getUser(user_id, "HomeProfileFragment", "", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object responseObj) {
                            handleUser((UsersGetResponse) responseObj);
                        }


                        // Any exception while reading the response or binding it is caught and
                        // printed, so a bad reply leaves the previously shown values in place.
                        public void handleUser(UsersGetResponse response){

                            try {

                                User user = response.getResponse().getUser();
                                bindUser(user);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }));

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the profile editor by intent action with request code 8. When that request returns
     * RESULT_OK, onActivityResult reloads the user so the edits show.
     */
    public void openProfileEdit(){
        Intent intent = new Intent();
        intent.setAction("com.melrodor.android360.activities.ProfileEditActivity");
        ((BaseNonSlidingActivity) getActivity()).startActivityForResult(intent, 8, true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Logger.d("HomeProfileFragment","onActivityCreated");

        // The helper is given both the activity and this fragment.
        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);

        getView().findViewById(R.id.panoramas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).showExploreFragmentForResult(10, 8);
            }
        });

        getView().findViewById(R.id.followers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).showConnections(0, session.getUser_id());
            }
        });

        getView().findViewById(R.id.collections).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).showCollections(session.getUser_id());
            }
        });

        getView().findViewById(R.id.places).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).showUserPlaces(session.getUser_id());
            }
        });

        getView().findViewById(R.id.miles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).showMiles(session.getUser());
            }
        });

        getView().findViewById(R.id.points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).showPoints(session.getUser_id());
            }
        });

        // The session must already hold a user here; user is dereferenced below without a null
        // check.
        User user = session.getUser();
        View rootView = getView();



        usernameView = (TextView) rootView.findViewById(R.id.username);
        placeView = (TextView) rootView.findViewById(R.id.place);
        aboutView = (TextView) rootView.findViewById(R.id.textview_summary);

        haloView = (HaloView) rootView.findViewById(R.id.user_thumb_layout);

        // The halo is sized to 21% of the display height; for example, a 1000-pixel display gives
        // a height of 210.
        haloView.getLayoutParams().height = (int) (DeviceUtils.getDisplayHeight(rootView.getContext())*.21f);

        thumbView = (ImageView) rootView.findViewById(R.id.user_thumb);

        largeThumbView = (ImageView) rootView.findViewById(R.id.user_thumb_large);

        yellowBorder = rootView.findViewById(R.id.yellow_border);

        proBadge = rootView.findViewById(R.id.pro_badge);

        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showUserProfile("HomeProfileFragment", thumbView, session.getUser());
            }
        });

        largeThumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showUserProfile("HomeProfileFragment", largeThumbView, session.getUser());
            }
        });

        // Until loadBadges returns, the level shown and the pro badge come from the cached user.
        int level = user.getLevel();

        proBadge.setVisibility(level==5?View.VISIBLE:View.GONE);

        boolean isSubscriber = prefs.getBoolean("is_subscriber", false);
        haloView.setRingAnimationEnabled(isSubscriber);
        yellowBorder.setVisibility(isSubscriber?View.VISIBLE:View.GONE);


        try {

            String thumbUrl;

            String thumbLargeUrl = user.getProfile_pic_url_large();
            Logger.d("HomeProfileFragment", "thumbLargeUrl:" + thumbLargeUrl);
            if (!TextUtils.isEmpty(thumbLargeUrl)) {
                Picasso.get().load((thumbLargeUrl)).into(largeThumbView);
                largeThumbView.setTag(R.id.user_thumb, thumbLargeUrl);
                thumbView.setVisibility(View.GONE);
            }
            else {
                thumbUrl = UserHelper.getThumbUrl(user);
                Picasso.get().load(thumbUrl).into(thumbView);
                thumbView.setVisibility(View.VISIBLE);
            }

        }
        catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        usernameView.setText(DeviceUtils.toLowerCaseSafe(user.getUsername()));

        if (!TextUtils.isEmpty(user.getAbout_me())){
            aboutView.setText(user.getAbout_me());
            aboutView.setVisibility(View.VISIBLE);
        }
        else
            aboutView.setVisibility(View.GONE);


        if (!TextUtils.isEmpty(user.getPlace())){
            placeView.setVisibility(View.VISIBLE);
            placeView.setText(user.getPlace());
        }
        else
            placeView.setVisibility(View.INVISIBLE);

        rootView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showSettings(view);
            }
        });

        rootView.findViewById(R.id.edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfileEdit();
            }
        });

        panoramasCount = (TextView) rootView.findViewById(R.id.panoramas_count);
        setCountText(panoramasCount, user.getPhotos_uploaded());

        pointsCount = (TextView) rootView.findViewById(R.id.points_count);
        setCountText(pointsCount, user.getPoints());

        placesCount = (TextView) rootView.findViewById(R.id.places_count);
        setCountText(placesCount, user.getPlaces_count());

        milesCount = (TextView) rootView.findViewById(R.id.miles_count);
        setCountText(milesCount, user.getMiles());

        followersCount = (TextView) rootView.findViewById(R.id.followers_count);
        setCountText(followersCount, user.getNum_followers());

        collectionsCount = (TextView) rootView.findViewById(R.id.collections_count);
        setCountText(collectionsCount, user.getCollections_count());

        levelView = (TextView) getView().findViewById(R.id.level);
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showPoints(session.getUser_id());
            }
        });

        levelView.setText(mContext.getString(R.string.level_x_x, DeviceUtils.formatCount(level),PointsActivity.getLevelName(mContext, level).toLowerCase()));


        badgeView = (TextView) getView().findViewById(R.id.badge);
        badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showPoints(session.getUser_id());
            }
        });
        // Badge count from the cached user, shown until recalculateBadges replaces it.
        badgeView.setText(getString(R.string.x_badges, String.valueOf(user.getBadge_count())));

        // Called only after levelView and badgeView are assigned, because recalculateBadges writes
        // to both.
        loadBadges();

        getView().findViewById(R.id.share_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity) getActivity()).showShareDialog("HomeProfileFragment", session.getUser());

            }
        });


        // Called last so that every view bindUser touches has already been found.
        loadUser(session.getUser_id());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("HomeProfileFragment", "onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode+" isBuy:"+isBuy);

        // Purchase results are passed on only while isBuy is set, which is inherited state.
        if (purchaseHelper!=null && isBuy)
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);

        // Request code 8 is the profile editor started by openProfileEdit.
        if (requestCode==8 && resultCode==Activity.RESULT_OK){
            loadUser(session.getUser_id());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("HomeProfileFragment", "onCreateView");

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home_profile, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before onActivityCreated created the helper.
        if (purchaseHelper!=null)
            purchaseHelper.destroy();

    }
}
