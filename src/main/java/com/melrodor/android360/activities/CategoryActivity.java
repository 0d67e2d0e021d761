/*
 * Shows one tag's panoramas in a paged list under a header with the tag's name, text and image.
 * onCreate reads the tag id and title, fills the header and calls loadStream. page fetches up to
 * COUNT activities at an offset: by id through tmApi, or by name through app.api when the id is 0.
 * finishListRefresh either replaces or extends the shared activities list, and the adapter redraws
 * from it. The loading and hasMore flags gate the scroll listener, so only one next-page request
 * runs at a time and none follow a short page.
 */
package com.melrodor.android360.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Feature;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.fragments.explore.StreamAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The panoramas of one tag or category (extras category_id and title; a hashtag tapped in the
 * comments comes with id 0 and its name), newest first and paged as the list is scrolled, under a
 * header with the tag's name and image. Signed-in users can subscribe to the app's news and fav
 * the panoramas. CategoryActivity_ runs the network calls in the background and the view updates
 * on the main thread.
 */
public class CategoryActivity extends BaseNonSlidingActivity implements StreamAdapter.OnStreamActivityEventListener {

    /**
     * Passed to trackScreen as the screen name and to showLoginDialog.
     */
    private static final String TAG = "CategoryActivity";
    /**
     * Page size asked of the server; a page shorter than this ends paging.
     */
    private static final int COUNT = 15;

    public TmApiClient tmApi;
    public TmApiDebugClient tmApiDebug;

    private int categoryId;
    private String title;
    /**
     * True from the start of a page request until finishListRefresh or setEmptyNoNetwork clears
     * it; the scroll listener requests nothing while it is set.
     */
    private boolean loading;
    /**
     * Starts true and is set again by each page call.
     */
    private boolean hasMore = true;

    /**
     * Backing list shared with the adapter; every change is followed by notifyDataSetChanged.
     */
    private final ArrayList<Activity> activities = new ArrayList<>();
    private StreamAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private View emptyLoading, emptyView, emptyNoNetwork, footer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // A missing extra gives 0, which sends page down the by-name path that uses title.
        categoryId = getIntent().getIntExtra("category_id", 0);
        title = getIntent().getStringExtra("title");

        emptyLoading = findViewById(R.id.emptyLoading);
        emptyView = findViewById(R.id.emptyView);
        emptyNoNetwork = findViewById(R.id.emptyNoNetwork);
        // Tapping the no-network view shows the loading view again and retries the first page.
        emptyNoNetwork.setOnClickListener(v -> {
            showEmptyLoaingView();
            loadStream();
        });

        ListView listView = (ListView) findViewById(R.id.streamListView);
        // Inflated with no parent and added as the list's footer; setLoadingVisible shows it only
        // while a next page loads.
        footer = getLayoutInflater().inflate(R.layout.loading_progess_layout, null);
        listView.addFooterView(footer);
        // The activity is also the adapter's listener, so fav, unfav and comment taps come back to
        // the methods below.
        adapter = new StreamAdapter(this, activities, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last row is on screen, e.g. first 10 + visible 6 >= total 16. An
                // empty list never pages, so scrolling during the first load or on an empty tag
                // asks for nothing.
                if (!loading && hasMore && !activities.isEmpty() && first + visible >= total) {
                    // Set before the request so the scroll callbacks that follow skip it.
                    loading = true;
                    setLoadingVisible(true);
                    loadOldActivities();
                }
            }
        });

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // A swipe reloads the first page, replacing the list, without touching the loading flag.
        swipeContainer.setOnRefreshListener(() -> loadStream());

        findViewById(R.id.subscribe).setOnClickListener(v -> {
            if (session.isExists())
                showSubscribeDialog();
            else
                showLoginDialog(TAG);
        });

        setLoadingVisible(false);
        // The extra's title shows at once; getTagName or a feature card may replace it.
        setFeatureTitle(title);
        showEmptyLoaingView();
        // Only a tag id can be looked up; a hashtag keeps the name it came with.
        if (categoryId != 0)
            getTagName();
        // Keeps the scroll listener from asking for an older page before the first one arrives.
        loading = true;
        loadStream();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    // ---------------------------------------------------------------- background work

    /** The tag's name, as the server holds it. */
    public void getTagName() {
        try {
            // Blocking call; an empty or null name leaves the extra's title in place.
            String name = tmApi.client("getTagName", "" + categoryId).getTagName(categoryId, session.getUser_id())
                    .getResponse().getName();
            if (!TextUtils.isEmpty(name)) {
                title = name;
                setFeatureTitle(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first page, replacing what is shown. */
    public void loadStream() {
        try {
            // Offset 0, and true makes finishListRefresh replace the list.
            finishListRefresh(page(0), true);
        } catch (Exception e) {
            e.printStackTrace();
            // Shows the no-network view only when nothing is listed yet; see setEmptyNoNetwork.
            setEmptyNoNetwork();
        }
    }

    /** The next page, after the ones shown. */
    public void loadOldActivities() {
        try {
            // The offset is the count already shown, e.g. 30 after two full pages.
            finishListRefresh(page(activities.size()), false);
        } catch (Exception e) {
            e.printStackTrace();
            // An empty append still clears loading and hides the footer. hasMore keeps its last
            // value, so a later scroll to the end tries again.
            finishListRefresh(new ArrayList<Activity>(), false);
        }
    }

    /**
     * A page of the tag's stream: by id from the tag stream, by name for a hashtag. A feature card
     * of the tag in the stream gives the header its title, text and image.
     */
    private ArrayList<Activity> page(int start) {
        ArrayList<Activity> list = new ArrayList<>();
        if (categoryId != 0) {
            ArrayList<Activity> items = tmApi.client("getTagStream", "" + categoryId).getTagStream(categoryId, COUNT, "",
                    start, session.getUser_id(), session.getAccess_token(), "category", "view", "" + categoryId)
                    .getResponse().getActivities();
            if (items != null)
                list.addAll(items);
            // E.g. 15 activities back leaves paging on; 9 ends it.
            hasMore = list.size() >= COUNT;
        } else {
            // blockingFirst waits for the first emission, so this runs on the caller's thread
            // until the page is in.
            ArrayList<BaseModel> items = app.api.getTagStream(title, COUNT, "", start, "category", "view", title)
                    .blockingFirst().getResponse().getItems();
            // The by-name stream mixes kinds: activities go into the page, and a matching feature
            // card fills the header instead.
            for (BaseModel item : items) {
                if (item instanceof Activity)
                    list.add((Activity) item);
                else if (item instanceof Feature && ((Feature) item).getTag_id() == categoryId)
                    showFeature((Feature) item);
            }
            // Counted over every item, feature cards included, not just the activities kept.
            hasMore = items.size() >= COUNT;
        }
        return list;
    }

    private void showFeature(Feature feature) {
        setFeatureTitle(feature.getTitle());
        setFeatureDesc(feature.getDescription());
        setHeaderImage(feature.getImage_url());
    }

    /** The app's news for the signed-in user, on or off; the request names no tag. */
    public void postSubscribeNotification(boolean sub) {
        try {
            tmApi.client("subscribeNotification", "" + sub).subscribeNotification(session.getUser_id(),
                    session.getAccess_token(), sub ? 1 : 0);
            // The event carries the tag id; it is sent only after the request returned without
            // throwing.
            sendEvent("category", sub ? "subscribe" : "unsubscribe", "" + categoryId, 0);
            showAlriZaToast(getString(sub ? R.string.subscribed_to_x : R.string.unsubscribed_from_x, title));
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    public void addFav(long envId, int faves) {
        try {
            // The server returns the new vote count, which is shown in place of a local +1.
            int votes = tmApi.client("postVote", "" + envId).postVote(envId, session.getUser_id(),
                    session.getAccess_token(), "category", "fav", "" + categoryId).getResponse().getVotes();
            // E.g. 4 shown, server answers 5: the panorama shows 5 and is marked faved.
            updateFavCountInList(envId, votes, true);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the count passed in comes back and the mark is cleared.
            updateFavCountInList(envId, faves, false);
            showAlriZaToast(getString(R.string.error_fav));
        }
    }

    public void removeFav(long envId, int faves) {
        try {
            tmApi.client("deleteVote", "" + envId).deleteVote(envId, session.getUser_id(),
                    session.getAccess_token(), "category", "unfav", "" + categoryId);
            // Counted down locally with a floor of 0: 3 gives 2, 0 stays 0.
            updateFavCountInList(envId, Math.max(faves - 1, 0), false);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the old count and the faved mark come back.
            updateFavCountInList(envId, faves, true);
            showAlriZaToast(getString(R.string.error_unfav));
        }
    }

    // ---------------------------------------------------------------- view updates

    public void finishListRefresh(ArrayList<Activity> list, boolean isRefresh) {
        // A refresh clears the list before adding, so a reload never doubles rows.
        if (isRefresh) {
            activities.clear();
            // The header takes the first panorama's image. This runs after page, so it comes after
            // any feature card's image set there.
            if (!list.isEmpty() && list.get(0).getEnvironments() != null && !list.get(0).getEnvironments().isEmpty())
                setHeaderImage(list.get(0).getEnvironments().get(0).getImage_url());
        }
        activities.addAll(list);
        adapter.notifyDataSetChanged();
        // Stops the swipe spinner for both refreshes and appends.
        swipeContainer.setRefreshing(false);
        setLoadingVisible(false);
        loading = false;
        // The empty view shows only when nothing at all is listed, not after an empty next page.
        if (activities.isEmpty())
            showEmptyView();
        else
            hideEmptyViews();
    }

    /** The faves count and mark of a panorama in the list. */
    public void updateFavCountInList(long envId, int faves, boolean isFeatured) {
        // Every environment with that id is updated, in every activity that holds it.
        for (Activity a : activities)
            if (a.getEnvironments() != null)
                for (Environment e : a.getEnvironments())
                    if (e.getId() == envId) {
                        e.setLikes(faves);
                        e.setFaved(isFeatured);
                    }
        adapter.notifyDataSetChanged();
    }

    /**
     * E.g. "travel" becomes "#travel", "#travel" stays as is, and null gives an empty title.
     */
    public void setFeatureTitle(String name) {
        ((TextView) findViewById(R.id.feature_title)).setText(name == null ? "" : name.startsWith("#") ? name : "#" + name);
    }

    public void setFeatureDesc(String desc) {
        TextView text = (TextView) findViewById(R.id.feature_desc);
        text.setText(desc);
        // Null or empty text hides the description line.
        text.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }

    public void setHeaderImage(String logoUrl) {
        // An empty URL leaves whatever image the header already shows.
        if (!TextUtils.isEmpty(logoUrl))
            Picasso.get().load(logoUrl).placeholder(R.drawable.empty_photo).fit().centerCrop()
                    .into((ImageView) findViewById(R.id.header_image));
    }

    public void setLoadingVisible(boolean isVisible) {
        footer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void showEmptyLoaingView() {
        emptyLoading.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        emptyLoading.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyNoNetwork.setVisibility(View.GONE);
    }

    public void setEmptyNoNetwork() {
        // The spinner and the loading flag are reset even when the list is kept.
        swipeContainer.setRefreshing(false);
        loading = false;
        // Panoramas already shown stay visible after a failed refresh.
        if (!activities.isEmpty())
            return;
        emptyLoading.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.VISIBLE);
    }

    public void hideEmptyViews() {
        emptyLoading.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyNoNetwork.setVisibility(View.GONE);
    }

    /** Asks before subscribing the user to the app's news. */
    public void showSubscribeDialog() {
        // Only "yes" sends the subscribe request; "no" just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.subscribe_to_x, title))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postSubscribeNotification(true);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    // ---------------------------------------------------------------- list actions

    @Override
    public void favPanorama(Environment env) {
        // Signed-out users get the login prompt instead of a vote request.
        if (session.isExists())
            addFav(env.getId(), env.getLikes());
        else
            showLoginDialog(TAG);
    }

    @Override
    public void unfavPanorama(Environment env) {
        // The shown count is passed along so removeFav can restore it on failure.
        removeFav(env.getId(), env.getLikes());
    }

    @Override
    public void showComments(Activity activity) {
        // The comments screen receives the whole activity as the "activity" extra.
        Intent intent = new Intent(this, InteractionsActivity.class);
        intent.putExtra("activity", activity);
        startActivity(intent);
        transitionOnNewActivity();
    }

    /** The list has no edit or more actions (the adapter's more row stays off). */
    @Override
    public void showEditActions(Environment environment) {
    }

    @Override
    public void showMoreActions(Environment environment) {
    }
}
