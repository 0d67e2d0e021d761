/*
 * onCreate picks whose profile to show, then loadUser starts three separate requests: the user,
 * the first page of panoramas and the user's places. Each request ends in a UI method that fills
 * its own views, or in an error view. The fields userId, user and environments carry state between
 * these calls, and loadingMore and allLoaded gate the paging that the scroll listener starts. The
 * adapter reads environments directly. Every UI method that changes the list ends with
 * notifyDataSetChanged so the rows follow.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Place;
import com.alriza.api.models.User;
import com.alriza.api.reponses.ActivitiesResponse;
import com.alriza.api.reponses.PlacesResponse;
import com.alriza.api.reponses.users.UsersGetResponse;
import com.alriza.api.reponses.votes.VotesPostResponse;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A user's profile: picture, name, counts, follow or unfollow, the places they shot and their
 * panoramas (open one, fave it, and on one's own profile delete it with a long press); one's own
 * profile also logs out. It shows the user of the "user_id" extra, of a VIEW link whose last path
 * segment is the username, or else the logged-in user.
 * ProfileActivity_ sets tmApi and tmApiDebug and runs the network methods in the background and
 * the UI methods on the main thread.
 */
public class ProfileActivity extends BaseNonSlidingActivity {

    private static final String TAG = "ProfileActivity";
    /**
     * Page size both for each page of panoramas and for how many places are fetched.
     */
    private static final int PAGE_SIZE = 30;

    TmApiClient tmApi;
    TmApiDebugClient tmApiDebug;

    /**
     * 0 means no user is resolved yet. The scroll listener does not page until it is set.
     */
    private long userId;
    private User user;
    /**
     * Final because the adapter is built on this very list. refreshList and the other methods
     * mutate it in place rather than replacing it.
     */
    private final ArrayList<Environment> environments = new ArrayList<Environment>();
    /**
     * Replaced whole by getUserPlaces. A failed fetch keeps the previous list.
     */
    private ArrayList<Place> userPlaces = new ArrayList<Place>();
    /**
     * True while a page request runs, so scrolling does not start a second one.
     */
    private boolean loadingMore;
    /**
     * Set once a page adds no panoramas. Scrolling then stops asking.
     */
    private boolean allLoaded;

    private ImageView profilePic;
    private TextView usernameView;
    private TextView aboutView;
    private TextView countsView;
    private TextView placesView;
    private Button followButton;
    private View logoutButton;
    private View progressView;
    private TextView emptyView;
    private PanoramaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profilePic = (ImageView) findViewById(R.id.profile_pic);
        usernameView = (TextView) findViewById(R.id.username);
        aboutView = (TextView) findViewById(R.id.about_me);
        countsView = (TextView) findViewById(R.id.counts);
        placesView = (TextView) findViewById(R.id.places);
        followButton = (Button) findViewById(R.id.follow);
        logoutButton = findViewById(R.id.logout);
        progressView = findViewById(R.id.progress);
        emptyView = (TextView) findViewById(R.id.empty);

        ListView list = (ListView) findViewById(R.id.list);
        adapter = new PanoramaAdapter();
        list.setAdapter(adapter);
        // Positions index environments directly, since the adapter shows that same list.
        list.setOnItemClickListener((parent, view, position, id) -> showEnvironment(environments.get(position)));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning false leaves the long press unhandled on other users' profiles.
            if (!isOwnProfile()) {
                return false;
            }
            deleteEnvironment(environments.get(position));
            return true;
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Near the end of the list the next page is asked for, once at a time.
                if (userId != 0 && total > 0 && first + visible >= total - 2 && !loadingMore && !allLoaded) {
                    loadingMore = true;
                    loadOldActivities(userId);
                }
            }
        });

        // Does nothing while user is still null, that is, before the profile has loaded.
        followButton.setOnClickListener(v -> {
            if (!session.isExists()) {
                showLoginDialog(TAG);
            } else if (user != null && user.getIs_following() == 1) {
                unfollowUser();
            } else if (user != null) {
                followUser();
            }
        });
        logoutButton.setOnClickListener(v -> {
            setLoadingVisible(true);
            postLogout();
        });
        findViewById(R.id.close).setOnClickListener(v -> finish());

        Intent intent = getIntent();
        userId = intent.getLongExtra("user_id", 0);
        Uri data = intent.getData();
        setLoadingVisible(true);
        // Order of choice: the "user_id" extra, then the link's username, then the logged-in user;
        // otherwise it prompts for a login.
        if (userId != 0) {
            loadUser(userId);
        } else if (data != null && !TextUtils.isEmpty(data.getLastPathSegment())) {
            // getUser(String) resolves the id itself and then loads panoramas and places, so
            // loadUser is not used here.
            getUser(data.getLastPathSegment());
        } else if (session.isExists()) {
            // userId is set before loading so isOwnProfile is true for this profile.
            userId = session.getUser_id();
            loadUser(userId);
        } else {
            showLoginDialog(TAG);
            setLoadingVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    private void loadUser(long id) {
        getUser(id);
        initializeActivities(id);
        getUserPlaces(id);
    }

    boolean isOwnProfile() {
        // False when logged out, even though userId may still match a stale session id.
        return session.isExists() && userId == session.getUser_id();
    }

    // ---- network (ProfileActivity_ runs these in the background) ----

    public void getUser(long id) {
        try {
            UsersGetResponse response = tmApi.client(TAG, "getUser").getUser(id, session.getUser_id(),
                    session.getAccess_token(), "profile", "view", TAG);
            updateUserUi(response.getResponse().getUser());
        } catch (Exception e) {
            Logger.e(TAG, "getUser", e);
            // Any failure, not only a network one, shows the no-network text.
            setEmptyNoNetwork();
        }
    }

    public void getUser(String username) {
        try {
            UsersGetResponse response = tmApi.client(TAG, "getUserFromUsername").getUserFromUsername(username,
                    session.getUser_id(), session.getAccess_token());
            User found = response.getResponse().getUser();
            // Replaces the 0 left by onCreate, which lets scroll paging start for this user.
            userId = found.getId();
            updateUserUi(found);
            initializeActivities(userId);
            getUserPlaces(userId);
        } catch (Exception e) {
            Logger.e(TAG, "getUser " + username, e);
            setEmptyNoNetwork();
        }
    }

    public void initializeActivities(long id) {
        try {
            // Offset 0 with isLoadingMore false, so this page replaces whatever the list held.
            ActivitiesResponse response = tmApi.client(TAG, "getUserActivities").getUserActivities(id, PAGE_SIZE, null, 0,
                    session.getUser_id(), session.getAccess_token());
            refreshList(response.getResponse().getActivities(), false);
        } catch (Exception e) {
            Logger.e(TAG, "initializeActivities", e);
            setEmptyNoNetwork();
        }
    }

    public void loadOldActivities(long id) {
        try {
            // The offset is the number of panoramas already held. With 30 held, the next page is
            // asked for from 30.
            ActivitiesResponse response = tmApi.client(TAG, "getUserActivities").getUserActivities(id, PAGE_SIZE, null,
                    environments.size(), session.getUser_id(), session.getAccess_token());
            refreshList(response.getResponse().getActivities(), true);
        } catch (Exception e) {
            Logger.e(TAG, "loadOldActivities", e);
            // Cleared so a later scroll can retry. allLoaded stays as it was.
            loadingMore = false;
            setLoadingVisible(false);
        }
    }

    public void getUserPlaces(long id) {
        try {
            PlacesResponse response = tmApi.client(TAG, "getUserPlaces").getUserPlaces(id, 0, PAGE_SIZE);
            userPlaces = response.getResponse().getPlaces();
            updateUserPlaces();
        } catch (Exception e) {
            Logger.e(TAG, "getUserPlaces", e);
        }
    }

    public void followUser() {
        try {
            // user is non-null here because the click handler checks it before calling.
            tmApi.client(TAG, "postFollowers").postFollowers(session.getUser_id(), session.getAccess_token(), user.getId(), TAG);
            postAnalytics(new AppAnalytics("profile", "follow", TAG, deviceId));
            // Counts change locally instead of being fetched again.
            updateUiAfterFollow();
        } catch (Exception e) {
            Logger.e(TAG, "followUser", e);
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    public void unfollowUser() {
        try {
            tmApi.client(TAG, "deleteFollowers").deleteFollowers(session.getUser_id(), session.getAccess_token(), user.getId(), TAG);
            postAnalytics(new AppAnalytics("profile", "unfollow", TAG, deviceId));
            updateUiAfterUnFollow();
        } catch (Exception e) {
            Logger.e(TAG, "unfollowUser", e);
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * faves is the count shown before the tap. On success the server's vote count replaces it; on
     * failure the old count is put back with the panorama unfaved.
     */
    public void addFav(long envId, int faves) {
        try {
            VotesPostResponse response = tmApi.client(TAG, "postVote").postVote(envId, session.getUser_id(),
                    session.getAccess_token(), "profile", "fav", TAG);
            updateFavCountInList(envId, response.getResponse().getVotes(), true);
        } catch (Exception e) {
            Logger.e(TAG, "addFav", e);
            updateFavCountInList(envId, faves, false);
        }
    }

    public void removeFav(long envId, int faves) {
        try {
            tmApi.client(TAG, "deleteVote").deleteVote(envId, session.getUser_id(), session.getAccess_token(),
                    "profile", "unfav", TAG);
            // Decrements locally, floored at 0: for example 3 becomes 2, and 0 stays 0.
            updateFavCountInList(envId, Math.max(0, faves - 1), false);
        } catch (Exception e) {
            Logger.e(TAG, "removeFav", e);
            // A failed removal restores the old count and the faved state.
            updateFavCountInList(envId, faves, true);
        }
    }

    public void deleteEnvironment(Environment environment) {
        try {
            tmApi.client(TAG, "deleteEnvironment").deleteEnvironment(environment.getId(), session.getUser_id(),
                    session.getAccess_token(), "profile", "delete", TAG, null);
            // The row is dropped only after the server accepted the delete.
            clearEnvironmentFromList(environment);
        } catch (Exception e) {
            Logger.e(TAG, "deleteEnvironment", e);
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Ends this device's session on the server, forgets it here and goes back to the start screen.
     */
    public void postLogout() {
        try {
            // Sends the stored registration id, or "" when none is stored.
            tmApi.client(TAG, "logout").logout(session.getSession_id(), session.getUser_id(), session.getAccess_token(),
                    prefs.getString2("gcm_registration_id", ""));
        } catch (Exception e) {
            // The session is forgotten here even when the server can't be told.
            Logger.e(TAG, "postLogout", e);
        }
        // The analytics event is posted before clearUserData wipes the stored user data.
        postAnalytics(new AppAnalytics("profile", "logout", TAG, deviceId));
        prefs.clearUserData();
        app.session = null;
        // Posted through mHandler, since this method runs in the background and showStart changes
        // the UI.
        mHandler.post(this::showStart);
    }

    // ---- UI (ProfileActivity_ runs these on the main thread) ----

    public void updateUserUi(User u) {
        // Kept for the follow button and for the follow count changes made later.
        user = u;
        userId = u.getId();
        usernameView.setText(u.getUsername());
        aboutView.setText(u.getAbout_me());
        countsView.setText(getString(R.string.profile_counts, u.getPhotos_uploaded(), u.getNum_followers(), u.getNum_following()));
        String url = UserHelper.getThumbUrl(u);
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).placeholder(R.drawable.blank_64_64).into(profilePic);
        }
        // Own profile: the follow button is hidden and logout is shown; others' profiles get the
        // reverse.
        boolean own = isOwnProfile();
        followButton.setVisibility(own ? View.GONE : View.VISIBLE);
        followButton.setText(u.getIs_following() == 1 ? R.string.unfollow : R.string.follow);
        logoutButton.setVisibility(own ? View.VISIBLE : View.GONE);
    }

    public void updateUiAfterFollow() {
        // Changes the held user in place and redraws the whole header from it.
        user.setIs_following(1);
        user.setNum_followers(user.getNum_followers() + 1);
        updateUserUi(user);
    }

    public void updateUiAfterUnFollow() {
        user.setIs_following(0);
        // Floored at 0 so the count never goes negative.
        user.setNum_followers(Math.max(0, user.getNum_followers() - 1));
        updateUserUi(user);
    }

    public void updateUserPlaces() {
        ArrayList<String> names = new ArrayList<String>();
        for (Place place : userPlaces) {
            names.add(place.getName());
        }
        // Two places "Paris" and "Rome" give the places label, then ": Paris, Rome". With no
        // places the text is blank.
        placesView.setText(names.isEmpty() ? "" : getString(R.string.places) + ": " + TextUtils.join(", ", names));
    }

    public void refreshList(ArrayList<Activity> list, boolean isLoadingMore) {
        if (!isLoadingMore) {
            // A first page clears the list; a further page appends to it.
            environments.clear();
        }
        int before = environments.size();
        if (list != null) {
            for (Activity activity : list) {
                if (activity.getEnvironments() != null) {
                    environments.addAll(activity.getEnvironments());
                }
            }
        }
        // If the count did not grow, paging ends. For example, 30 before and 30 after sets it
        // true. A page whose activities hold no panoramas counts the same.
        allLoaded = environments.size() == before;
        // Reset after every page so the scroll listener may ask for the next one.
        loadingMore = false;
        adapter.notifyDataSetChanged();
        setLoadingVisible(false);
        showEmptyView(environments.isEmpty());
    }

    public void updateFavCountInList(long id, int faves, boolean isMine) {
        for (Environment environment : environments) {
            // Updates every entry with that id, duplicates included.
            if (environment.getId() == id) {
                environment.setLikes(faves);
                environment.setFaved(isMine);
                // Clearing this re-enables the row's heart button on the next getView.
                environment.setBeing_faved(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void clearEnvironmentFromList(Environment environment) {
        // Walks backwards so that a removal does not shift the next index to check. Every copy
        // with the id goes.
        for (int i = environments.size() - 1; i >= 0; i--) {
            if (environments.get(i).getId() == environment.getId()) {
                environments.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        showEmptyView(environments.isEmpty());
    }

    public void setLoadingVisible(boolean isVisible) {
        progressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void showEmptyView(boolean showView) {
        // The text is set each time because setEmptyNoNetwork may have replaced it.
        emptyView.setText(R.string.no_panoramas_yet);
        emptyView.setVisibility(showView ? View.VISIBLE : View.GONE);
    }

    public void setEmptyNoNetwork() {
        setLoadingVisible(false);
        emptyView.setText(R.string.no_network);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** One row per panorama: its name, and its faves, which a tap on the heart toggles. */
    private class PanoramaAdapter extends ArrayAdapter<Environment> {

        PanoramaAdapter() {
            // Built on environments itself, so changes to that list show after
            // notifyDataSetChanged.
            super(ProfileActivity.this, 0, environments);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list passes one in.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_profile_panorama, parent, false);
            final Environment environment = getItem(position);
            ((TextView) row.findViewById(R.id.name)).setText(TextUtils.isEmpty(environment.getName())
                    ? getString(R.string.untitled) : environment.getName());
            Button fave = (Button) row.findViewById(R.id.fave);
            // A faved panorama with 12 faves shows "♥ 12"; an unfaved one shows "♡ 12".
            fave.setText((environment.isFaved() ? "♥ " : "♡ ") + environment.getLikes());
            fave.setEnabled(!environment.isBeing_faved());
            fave.setOnClickListener(v -> {
                if (!session.isExists()) {
                    showLoginDialog(TAG);
                    return;
                }
                // The row is marked busy and its button disabled, so a second tap can't start
                // another request. updateFavCountInList clears the mark.
                environment.setBeing_faved(true);
                v.setEnabled(false);
                if (environment.isFaved()) {
                    // Passes the current count, which is the value restored if the request fails.
                    removeFav(environment.getId(), environment.getLikes());
                } else {
                    addFav(environment.getId(), environment.getLikes());
                }
            });
            return row;
        }
    }
}
