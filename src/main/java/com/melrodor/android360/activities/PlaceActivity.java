/*
 * Loads a place and fills its page in steps started from onCreate: the place record, its stats and
 * follow state, two sets of heatmap points, and the first page of panoramas. The map arrives
 * asynchronously. Camera and heatmap calls do nothing until onMapReady stores it, and onMapReady
 * then draws the current set, so the map comes out right whichever finishes first. The fetch
 * methods, the scroll listener, the tab buttons and the adapter all share the activities list, the
 * heatmap lists and the userMode, loading and hasMore flags. Favouriting and following go to the
 * API, then change the shown counts in place.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alriza.api.models.Activity;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Locations;
import com.alriza.api.models.Place;
import com.alriza.api.models.User;
import com.alriza.api.reponses.ActivitiesResponse;
import com.alriza.api.reponses.HeatmapResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A place's page: its name and stats, a follow button, a heatmap of where its panoramas were
 * taken, and the list of those panoramas, newest first and paged as the list is scrolled. With a
 * user_id other than the viewer's, a second tab holds that user's panoramas of the place.
 * PlaceActivity_ runs the network calls in the background and the view updates on the main thread.
 */
public class PlaceActivity extends BaseNonSlidingActivity implements OnMapReadyCallback {

    private static final String TAG = "PlaceActivity";
    /**
     * Page size for the place's panoramas; a page shorter than this marks the end of the list.
     */
    private static final int COUNT = 10;

    public TmApiClient tmApi;
    public TmApiDebugClient tmApiDebug;

    private Place place;
    /**
     * Copied from the intent's place; getPlace may replace place but never changes this id.
     */
    private long placeId;
    /** The user whose panoramas of the place the second tab shows. */
    private long userId;
    /**
     * True while the user tab is shown; page, fetchMore and onMapReady choose the user's data by
     * it.
     */
    private boolean userMode;
    /**
     * Stops a second page load from starting while one is running.
     */
    private boolean loading;
    /**
     * page clears this when a page comes back short, and always in user mode, which stops the
     * scroll listener from asking for more.
     */
    private boolean hasMore = true;

    /**
     * Rows of the list in server order; paging appends to it and the adapter reads it directly.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();
    /**
     * Everyone's photo positions for the heatmap.
     */
    private final ArrayList<LatLng> allHeatmap = new ArrayList<>();
    /**
     * The shown user's photo positions; stays empty when no user was passed.
     */
    private final ArrayList<LatLng> userHeatmap = new ArrayList<>();
    private PanoramasAdapter adapter;
    /**
     * Null until onMapReady.
     */
    private GoogleMap map;

    private TextView statsText;
    private View followButton, unfollowButton, followContainer, footer, moreLayout, trendingLayout,
            featuredLayout, coach, userTab, mapView;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);

        place = getIntent().getParcelableExtra("place");
        // Without a place there is nothing to show, so the screen closes.
        if (place == null) {
            finish();
            return;
        }
        placeId = place.getId();
        // 0 means no user was passed.
        userId = getIntent().getLongExtra("user_id", 0);

        statsText = (TextView) findViewById(R.id.place_stats);
        followContainer = findViewById(R.id.follow_container);
        followButton = findViewById(R.id.follow);
        unfollowButton = findViewById(R.id.unfollow);
        moreLayout = findViewById(R.id.more_layout);
        trendingLayout = findViewById(R.id.trending_layout);
        featuredLayout = findViewById(R.id.featured_layout);
        coach = findViewById(R.id.coach);
        userTab = findViewById(R.id.user_tab);
        mapView = findViewById(R.id.map_container);
        footer = getLayoutInflater().inflate(R.layout.views_list_footter, null);

        listView = (ListView) findViewById(R.id.place_list);
        // The footer is the loading row shown during paging; it is added before setAdapter, as
        // older ListView versions require.
        listView.addFooterView(footer);
        adapter = new PanoramasAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // total counts the footer row too, so total > 1 means at least one panorama row.
                // The fetch starts once the last item is visible. Example: 10 rows plus the footer
                // give a total of 11, and first 5 with visible 6 reaches 11.
                if (!loading && hasMore && total > 1 && first + visible >= total)
                    fetchMore();
            }
        });

        followButton.setOnClickListener(v -> followUser());
        unfollowButton.setOnClickListener(v -> unfollowUser());
        // Each tab switch swaps the heatmap and reloads the first page, because page chooses its
        // request by userMode.
        findViewById(R.id.all_tab).setOnClickListener(v -> {
            userMode = false;
            setAllHeatmap();
            initializePlaceActivities();
        });
        userTab.setOnClickListener(v -> {
            userMode = true;
            setUserHeatmap();
            initializePlaceActivities();
        });
        findViewById(R.id.show_list).setOnClickListener(v -> setListItem());
        findViewById(R.id.show_map).setOnClickListener(v -> setPagerItem());
        findViewById(R.id.remove_trending).setOnClickListener(v -> removeTrending(place));
        findViewById(R.id.remove_featured).setOnClickListener(v -> removeFeatured(place));
        coach.setOnClickListener(v -> coach.setVisibility(View.GONE));

        setAbTitle();
        setFooterVisibility(View.GONE);
        // Editors of the places lists get the remove rows.
        boolean editor = session.getUser() != null && session.getUser().getUser_privileges() != null
                && session.getUser().getUser_privileges().contains("moderator");
        setMoreLayoutVisibility(editor ? View.VISIBLE : View.GONE);
        setTrendingLayoutVisibility(editor ? View.VISIBLE : View.GONE);
        // The featured row appears only for places that are already featured.
        setFeaturedLayoutVisibility(editor && place.isFeatured() ? View.VISIBLE : View.GONE);
        // The user tab is offered only for a user other than the viewer; getUser shows the tab
        // once the profile loads and hides it on failure.
        if (userId != 0 && userId != session.getUser_id())
            getUser(userId);
        else
            disableUser();

        // If the lookup or cast throws, map stays null and every map call below does nothing.
        try {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each of these loads catches its own exceptions, so one failing does not stop the others.
        getPlace(placeId);
        initPlaceStats();
        initHeatmap();
        initializePlaceActivities();
        showCoach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // place may already be the newer record from getPlace if that call finished first.
        moveCamera(new LatLng(place.getLat(), place.getLng()));
        // Draws the set the current tab needs, which covers heatmaps that loaded before the map
        // was ready.
        setHeatmaps(userMode ? userHeatmap : allHeatmap);
    }

    // ---------------------------------------------------------------- background work

    /** The place itself: name and position may be newer than what the caller passed. */
    public void getPlace(long placeId) {
        try {
            // A null place in the response keeps the copy from the intent.
            Place p = tmApi.client("getPlace", "" + placeId).getPlace(placeId, session.getUser_id()).getResponse().getPlace();
            if (p != null) {
                place = p;
                setAbTitle();
                moveCamera(new LatLng(p.getLat(), p.getLng()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initPlaceStats() {
        try {
            Place p = tmApi.client("getPlaceStats", "" + placeId).getPlaceStats(placeId, session.getUser_id()).getResponse().getPlace();
            // The counts are shown to everyone; the follow buttons and their container only with a
            // signed-in session, and the container stays hidden otherwise.
            showStats(p.getPanos_count(), p.getFollowers_count());
            if (!session.isExists())
                return;
            if (p.isFollowing())
                showUnfollowButton();
            else
                showFollowButton();
            showFollowContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Where the panoramas of the place were taken: everyone's, and the shown user's. */
    public void initHeatmap() {
        try {
            allHeatmap.clear();
            // A user id of 0 asks for everyone's points.
            allHeatmap.addAll(locations(tmApi.client("getUserPlaceHeatmap", "" + placeId).getUserPlaceHeatmap(placeId, 0)));
            // Without a user, the user set is never fetched and stays empty.
            if (userId != 0) {
                userHeatmap.clear();
                userHeatmap.addAll(locations(tmApi.client("getUserPlaceHeatmap", "" + placeId).getUserPlaceHeatmap(placeId, userId)));
            }
            if (userMode)
                setUserHeatmap();
            else
                setAllHeatmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the response into map points; a null at any level gives an empty list.
     */
    private static ArrayList<LatLng> locations(HeatmapResponse response) {
        ArrayList<LatLng> list = new ArrayList<>();
        if (response != null && response.getResponse() != null && response.getResponse().getLocations() != null)
            for (Locations l : response.getResponse().getLocations())
                list.add(new LatLng(l.getLat(), l.getLng()));
        return list;
    }

    /** The first page of the place's panoramas (or of the shown user's, in the user tab). */
    public void initializePlaceActivities() {
        // Starts a fresh list. hasMore is reset so paging can start again after a tab switch, and
        // the list is replaced rather than appended to.
        loading = true;
        hasMore = true;
        try {
            refreshList(page(0), true);
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
        loading = false;
    }

    public void fetchMore() {
        loadOldActivities(userMode ? userId : 0);
    }

    /** The next page, after the ones shown. */
    public void loadOldActivities(long userId) {
        // A call made while a load is running is dropped, not queued.
        if (loading)
            return;
        loading = true;
        setFooterVisibility(View.VISIBLE);
        try {
            // The next start is the number of rows already shown: after one full page of 10 it
            // asks from 10.
            refreshList(page(activities.size()), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setFooterVisibility(View.GONE);
        loading = false;
    }

    private ArrayList<Activity> page(int start) {
        // In user mode one call returns the whole list without a start or count, so hasMore
        // becomes false and no second page is asked for. Otherwise a page shorter than COUNT ends
        // paging: 10 rows keep it on, 7 turn it off.
        ActivitiesResponse response = userMode
                ? tmApi.client("getUserPlaceActivities", "" + placeId).getUserPlaceActivities(placeId, userId)
                : tmApi.client("getPlaceActivities", "" + placeId).getPlaceActivities(placeId, session.getUser_id(), start, COUNT, "place", "view", "" + placeId);
        ArrayList<Activity> list = response.getResponse().getActivities();
        ArrayList<Activity> result = list == null ? new ArrayList<Activity>() : list;
        hasMore = !userMode && result.size() >= COUNT;
        return result;
    }

    /** More places of the same list: the place list screens load them; this page shows one. */
    public void loadMorePlaces() {
        fetchMore();
    }

    public void getUser(long userId) {
        try {
            User user = tmApi.client("getUser", "" + userId).getUser(userId, session.getUser_id(), session.getAccess_token(), "place", "view_user", "" + placeId).getResponse().getUser();
            // The tab is shown only after the profile is filled in.
            updateProfilePic(user);
            setUserEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            disableUser();
        }
    }

    public void followUser() {
        // Following needs a signed-in session; without one the login dialog opens and nothing is
        // sent.
        if (!session.isExists()) {
            showLoginDialog(TAG);
            return;
        }
        try {
            // The follow response carries the new follower count, which replaces only the
            // followers half of the stats.
            int followers = tmApi.client("followPlace", "" + placeId).followPlace(session.getUser_id(), session.getAccess_token(), placeId).getResponse().getFollowers();
            updateUiAfterFollow();
            showStats(-1, followers);
            sendEvent("place", "follow", "" + placeId, 0);
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    public void unfollowUser() {
        try {
            // Unfollowing returns no count here, so the stats are loaded again.
            tmApi.client("unfollowPlace", "" + placeId).unfollowPlace(session.getUser_id(), session.getAccess_token(), placeId);
            updateUiAfterUnFollow();
            initPlaceStats();
            sendEvent("place", "unfollow", "" + placeId, 0);
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * faves is the count before the tap, used to restore the row if the call fails.
     */
    public void addFav(long envId, int faves) {
        if (!session.isExists()) {
            showLoginDialog(TAG);
            return;
        }
        try {
            // On success the server's vote count is shown and the row is marked faved; on failure
            // the old count comes back with faved false.
            int votes = tmApi.client("postVote", "" + envId).postVote(envId, session.getUser_id(), session.getAccess_token(), "place", "fav", "" + placeId).getResponse().getVotes();
            updateFavCountInList(envId, votes, true);
        } catch (Exception e) {
            e.printStackTrace();
            updateFavCountInList(envId, faves, false);
        }
    }

    public void removeFav(long envId, int faves) {
        try {
            tmApi.client("deleteVote", "" + envId).deleteVote(envId, session.getUser_id(), session.getAccess_token(), "place", "unfav", "" + placeId);
            // The row gets a local count one lower, never below 0; on failure the old count and
            // the faved state come back.
            updateFavCountInList(envId, Math.max(faves - 1, 0), false);
        } catch (Exception e) {
            e.printStackTrace();
            updateFavCountInList(envId, faves, true);
        }
    }

    /** Editors take a place off the trending list: a local list of the app, so only the cache. */
    public void removeTrending(Place place) {
        // Only the app's cached list changes; no request is sent.
        removeFromCache("trending", place);
        setTrendingLayoutVisibility(View.GONE);
    }

    public void removeFeatured(Place place) {
        removeFromCache("featured", place);
        setFeaturedLayoutVisibility(View.GONE);
    }

    /**
     * Walks the list backwards so that removing an index does not shift the entries still to be
     * checked. Every entry with the place's id is removed, and a missing list does nothing.
     */
    private static void removeFromCache(String key, Place place) {
        ArrayList<Place> cached = AlriZa360App.placesCache.get(key);
        if (cached != null)
            for (int i = cached.size() - 1; i >= 0; i--)
                if (cached.get(i).getId() == place.getId())
                    cached.remove(i);
    }

    // ---------------------------------------------------------------- view updates

    public void refreshList(ArrayList<Activity> list, boolean refresh) {
        if (refresh)
            activities.clear();
        // refresh true replaces the rows and false appends the page after them.
        activities.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty-state view shows only when no rows are left.
        findViewById(R.id.place_empty).setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void updateFavCountInList(long envId, int faves, boolean faved) {
        // Every environment with this id is updated, in any row, before the list is redrawn.
        for (Activity a : activities)
            if (a.getEnvironments() != null)
                for (Environment e : a.getEnvironments())
                    if (e.getId() == envId) {
                        e.setLikes(faves);
                        e.setFaved(faved);
                    }
        adapter.notifyDataSetChanged();
    }

    public void setAbTitle() {
        ActionBar ab = getSupportActionBar();
        // The action bar title is set only when there is one; the name view in the layout is
        // always set.
        if (ab != null)
            ab.setTitle(place.getName());
        ((TextView) findViewById(R.id.place_name)).setText(place.getName());
    }

    /** A negative count leaves that number as it is. */
    public void showStats(int panos, int followers) {
        // Splits the current text on the separator to keep the half that is not being updated.
        // Example: with the text "A · B", showStats(-1, 4) keeps A and replaces B with the
        // followers plural for 4. With empty text, parts holds one empty string, so the kept half
        // is empty.
        String[] parts = statsText.getText().toString().split(" · ");
        String p = panos >= 0 ? getResources().getQuantityString(R.plurals.place_panoramas, panos, panos) : parts[0];
        String f = followers >= 0 ? getResources().getQuantityString(R.plurals.place_followers, followers, followers)
                : parts.length > 1 ? parts[1] : "";
        statsText.setText(p + " · " + f);
    }

    public void showFollowContainer() {
        followContainer.setVisibility(View.VISIBLE);
    }

    public void showFollowButton() {
        followButton.setVisibility(View.VISIBLE);
        unfollowButton.setVisibility(View.GONE);
    }

    public void showUnfollowButton() {
        followButton.setVisibility(View.GONE);
        unfollowButton.setVisibility(View.VISIBLE);
    }

    public void updateUiAfterFollow() {
        showUnfollowButton();
    }

    public void updateUiAfterUnFollow() {
        showFollowButton();
    }

    public void setFooterVisibility(int visibility) {
        footer.setVisibility(visibility);
    }

    public void setMoreLayoutVisibility(int visibility) {
        moreLayout.setVisibility(visibility);
    }

    public void setTrendingLayoutVisibility(int visibility) {
        trendingLayout.setVisibility(visibility);
    }

    public void setFeaturedLayoutVisibility(int visibility) {
        featuredLayout.setVisibility(visibility);
    }

    /** The first visit shows how the page works, once. */
    public void showCoach() {
        // The flag is saved as soon as the coach shows, so later visits skip it even if it was
        // never tapped away.
        if (!prefs.getBoolean("is_place_coach_shown", false)) {
            coach.setVisibility(View.VISIBLE);
            prefs.putBoolean("is_place_coach_shown", true);
        }
    }

    public void setUserEnabled() {
        userTab.setVisibility(View.VISIBLE);
    }

    public void disableUser() {
        userTab.setVisibility(View.GONE);
        // Hiding the tab also puts the page back into the all-panoramas mode.
        userMode = false;
    }

    public void updateProfilePic(User user) {
        String url = user.getProfile_pic_url();
        ImageView pic = (ImageView) findViewById(R.id.user_pic);
        // The picture is loaded only for a non-empty url; the username is always set.
        if (url != null && !url.isEmpty())
            Picasso.get().load(url).placeholder(R.drawable.empty_photo).into(pic);
        ((TextView) findViewById(R.id.user_name)).setText(user.getUsername());
    }

    /** The list fills the screen. */
    public void setListItem() {
        listView.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.GONE);
    }

    /** The map fills the screen. */
    public void setPagerItem() {
        listView.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
    }

    public void clearMap() {
        if (map != null)
            map.clear();
    }

    public void moveCamera(LatLng target) {
        if (map != null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14));
    }

    public void setHeatmaps(List<LatLng> decodedPath) {
        // A missing map or an empty set returns early and leaves any overlay already drawn in
        // place.
        if (map == null || decodedPath.isEmpty())
            return;
        // clear removes everything on the map, so only the newest heatmap overlay remains.
        clearMap();
        map.addTileOverlay(new TileOverlayOptions().tileProvider(new HeatmapTileProvider.Builder().data(decodedPath).build()));
    }

    public void setAllHeatmap() {
        setHeatmaps(allHeatmap);
    }

    public void setUserHeatmap() {
        setHeatmaps(userHeatmap);
    }

    /** One row a panorama: its name, its author and its faves; a tap opens it. */
    private class PanoramasAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int position) {
            return activities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(PlaceActivity.this).inflate(R.layout.place_panorama_item, parent, false);
            Activity a = activities.get(position);
            // Only the activity's first environment is shown; rows without one are returned
            // without being filled in.
            final Environment e = a.getEnvironments() == null || a.getEnvironments().isEmpty() ? null : a.getEnvironments().get(0);
            if (e == null)
                return v;
            ((TextView) v.findViewById(R.id.title)).setText(e.getName());
            ((TextView) v.findViewById(R.id.user_name)).setText(a.getUser() == null ? "" : a.getUser().getUsername());
            TextView faves = (TextView) v.findViewById(R.id.faves);
            faves.setText("" + e.getLikes());
            faves.setSelected(e.isFaved());
            // The handler reads e when it is tapped, and updateFavCountInList changes that same
            // object, so each tap sees the latest faved state and count.
            faves.setOnClickListener(view -> {
                if (e.isFaved())
                    removeFav(e.getId(), e.getLikes());
                else
                    addFav(e.getId(), e.getLikes());
            });
            ImageView thumb = (ImageView) v.findViewById(R.id.thumb);
            // The thumbnail is loaded only for a non-empty url, scaled to fill the view and
            // cropped at the center.
            if (e.getThumb_url() != null && !e.getThumb_url().isEmpty())
                Picasso.get().load(e.getThumb_url()).placeholder(R.drawable.empty_photo).fit().centerCrop().into(thumb);
            v.setOnClickListener(view -> showEnvironment(e));
            return v;
        }
    }
}
