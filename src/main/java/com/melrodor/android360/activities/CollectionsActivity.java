/*
 * Shows a two-column grid of a user's collections, fed by a headless DataFragment stored under the
 * tag "data" so loaded items survive configuration changes. onCreate picks the user from a deep
 * link or the "user_id" extra, attaches or reuses that fragment, and binds its list to the
 * adapter. The fragment reports progress through onLoadStart and onLoadEnd, which drive the
 * refresh spinner, the adapter's loading flag, the empty view and the connection snackbar. Grid
 * taps arrive through the StreamActionListener methods, which open other screens or send follow
 * and vote requests. Purchase results reach PurchaseHelper only after showAd has started a
 * purchase.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.features.DeviceUtils;

import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.StreamDataFragmentFactory;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import io.reactivex.schedulers.Schedulers;

import listeners.DataLoadListener;

import java.util.ArrayList;

public class CollectionsActivity extends BaseNonSlidingActivity implements DataLoadListener,
        StreamRecyclerAdapter.StreamActionListener {


    /**
     * Set once in onCreate and handed to the data fragment factory when the fragment is first
     * created.
     */
    private long userId;

    /**
     * True when started by the view action or this screen's notification action, so leaving the
     * screen also opens the explore screen.
     */
    private boolean openedFromLink;


    /**
     * Headless fragment holding the item list and its paging; found again by its "data" tag after
     * a rotation instead of being rebuilt.
     */
    private DataFragment dataFragment;

    /**
     * Asks the data fragment for further pages as the grid is scrolled; reset after each
     * successful fresh load so paging restarts from the new first page.
     */
    private EndlessRecyclerOnScrollListener scrollListener;


    private View emptyView;

    private View mainContentView;

    private SwipeRefreshLayout refreshLayout;

    private PurchaseHelper purchaseHelper;

    private Snackbar snackbar;

    private StreamRecyclerAdapter streamRecyclerAdapter;


    /**
     * Tapping the empty view retries the load, so an empty grid can be reloaded without the swipe
     * gesture.
     */
    private void setupEmptyView() {
        emptyView = findViewById(R.id.empty_layout);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataFragment.refresh();

            }
        });

        ((ImageView) findViewById(R.id.empty_image)).setImageResource(R.drawable.ic_bookmark_white_24dp);
        ((TextView) findViewById(R.id.empty_text)).setText(getString(R.string.no_collections_here));


    }

    /**
     * The indefinite snackbar stays until onLoadEnd dismisses it; its Retry action turns the
     * spinner on itself before refreshing.
     */
    private void showConnectionSnackbar() {
        snackbar = Snackbar
                .make(mainContentView, R.string.please_check_your_connection, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshLayout.setRefreshing(true);
                        dataFragment.refresh();

                    }
                });

        snackbar.show();

    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(); an enter animation of 0 leaves the screen below still while
        // this one slides down.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // isBuy is set by showAd, so results of activities started for other reasons are not
        // forwarded to the purchase helper.
        if (purchaseHelper != null && isBuy) {

            purchaseHelper.handleActivityResult(requestCode, resultCode, data);

        }

        // Request 8 is the one showEditActions uses; only a confirmed edit reloads the grid, a
        // cancelled one leaves it as it is.
        if (requestCode == 8) {

            if(resultCode== Activity.RESULT_OK){

                dataFragment.refresh();

            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After a link or notification start there may be nothing behind this screen, so the
        // explore screen is opened after the back step.
        if (openedFromLink) {

            showExplore();

        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.applyDimmedTransparentWindow(getWindow());
        setContentView(R.layout.activity_recycler_view);
        purchaseHelper = PurchaseHelper.getInstance(this, this);
        setupEmptyView();


        final Intent intent = getIntent();
        final String action = intent.getAction();
        // Both actions count as a link start, and the target is read from the URI path rather than
        // from extras.
        if (Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.CollectionsActivity".equals(action)) {
            openedFromLink = true;
            final Uri uri = intent.getData();
            String path = uri.getPath();
            String[] parts = path.split("/");

            if (parts.length == 2) {
                // a bare /collections path shows the signed-in user's collections

                userId = session.getUser_id();

            }

        } else {
            // Explicit starts pass "user_id"; a missing or zero extra falls back to the signed-in
            // user.
            userId = intent.getLongExtra("user_id", 0);
            if (userId == 0)
                userId = session.getUser_id();
        }


        final FragmentManager fm = getSupportFragmentManager();



        dataFragment = (DataFragment)fm.findFragmentByTag("data");
        if (dataFragment == null) {

            //create the fragment only when the activity is created for the first time
            //ie, not after orientation changes
            dataFragment = StreamDataFragmentFactory.newInstance(userId);

            dataFragment.setDataLoadListener(this);

            fm.beginTransaction().add(dataFragment, "data").commit();
            // Only a newly created fragment starts a load here; a fragment found by tag keeps the
            // list it already has.
            dataFragment.refresh();

        }

        mainContentView = findViewById(R.id.main_content);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // The spinner starts on and is switched off below when the fragment already holds items,
        // as after a rotation, so no reload spinner appears then.
        refreshLayout.setRefreshing(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataFragment.refresh();

            }
        });


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // May be null or empty on a first start; only a non-empty list turns the spinner off at
        // this point.
        ArrayList stream360List = (ArrayList) dataFragment.getData();

        if (stream360List != null && stream360List.size() > 0) {

            refreshLayout.setRefreshing(false);


        }

        streamRecyclerAdapter = new StreamRecyclerAdapter("CollectionsActivity", this, stream360List);

        // Two columns; the adapter's span lookup decides how many of them each item takes.
        GridLayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(this, 2);


        layoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);


        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, dataFragment);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setAdapter(streamRecyclerAdapter);




        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.collections).toLowerCase());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (purchaseHelper != null)
            purchaseHelper.destroy();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate, so the views and adapter used here already exist; a snackbar that
        // was showing at save time is built and shown again.
        if (savedInstanceState.getBoolean("snackbar_visible")) {

            showConnectionSnackbar();

        }


        refreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));
        int lastPosition = savedInstanceState.getInt("last_position");
        streamRecyclerAdapter.setLastPosition(lastPosition);




    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, "CollectionsActivity");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Three keys read back in onRestoreInstanceState; the snackbar counts only if one was
        // built and is still on screen.
        outState.putBoolean("snackbar_visible", snackbar != null && snackbar.isShown());
        outState.putBoolean("refreshing", refreshLayout.isRefreshing());
        outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());

    }



    @Override
    public void onLoadStart(boolean freshData) {
        Logger.d("CollectionsActivity", "onLoadStart refresh:" + freshData);
        // Fresh loads rely on the swipe spinner; only further-page loads (freshData false) set the
        // adapter's loading flag.
        if (!freshData) {

            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadEnd(boolean freshData, boolean success) {
        Logger.d("CollectionsActivity", "  success:" + success);

        // The empty view is judged only after a successful fresh load, since a failed load or a
        // further page does not show whether the list is empty.
        if (freshData && success) {
            scrollListener.reset();


            if (streamRecyclerAdapter.getItems().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);


            } else {
                emptyView.setVisibility(View.GONE);

            }
        }
        // These resets run on every outcome, so no spinner or loading flag stays on after a
        // failure.
        refreshLayout.setRefreshing(false);

        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.notifyDataSetChanged();

        // Any earlier snackbar is dismissed first; a failed fresh load then shows a new one, while
        // a failed page load shows none.
        if (snackbar != null && snackbar.isShown()) {

            snackbar.dismiss();
        }

        if (!success) {
            if (freshData) {
                showConnectionSnackbar();

            }
        }
    }

    /** The grid's empty view is set by onLoadEnd. */
    @Override
    public void onEmpty() {
    }

    // The grid's other actions, as the stream screens do them.
    @Override
    public void showEnvironment(String from, Environment environment) {
        showEnvironment(environment);
    }

    @Override
    public void showPlace(String from, Place place) {
        showPlace(place);
    }

    @Override
    public void showLocation(String from, Environment environment) {
        showLocation(environment);
    }

    @Override
    public void showComments(String from, Environment environment) {
        startActivity(new Intent(this, InteractionsActivity.class).putExtra("environment", environment), true);
    }

    /** Editing a panorama reloads the grid when it comes back (request 8). */
    @Override
    public void showEditActions(String from, Environment environment) {
        startActivityForResult(new Intent(this, EditShareActivity.class).putExtra("environment", environment), 8);
    }

    @Override
    public void showMoreActions(String from, Environment environment) {
        showShareDialog(from, environment);
    }

    @Override
    public void follow(String from, long userId) {
        // Runs on the IO scheduler with the result ignored and errors only printed; the
        // subscription is added to _subscriptions.
        _subscriptions.add(app.api.postFollowers(userId, "").subscribeOn(Schedulers.io())
                .subscribe(r -> { }, Throwable::printStackTrace));
    }

    @Override
    public void unfollow(String from, long userId) {
        _subscriptions.add(app.api.deleteFollowers(userId, "").subscribeOn(Schedulers.io())
                .subscribe(r -> { }, Throwable::printStackTrace));
    }

    @Override
    public void favPanorama(String from, Environment environment) {
        // The caller's "from" tag is sent with the vote, while the follow calls above send an
        // empty string.
        _subscriptions.add(app.api.postVote(environment.getId(), from, "", "").subscribeOn(Schedulers.io())
                .subscribe(r -> { }, Throwable::printStackTrace));
    }

    @Override
    public void unfavPanorama(String from, Environment environment) {
        _subscriptions.add(app.api.deleteVote(environment.getId(), from, "", "").subscribeOn(Schedulers.io())
                .subscribe(r -> { }, Throwable::printStackTrace));
    }

    @Override
    public void showAd(String id, View v, Feature feature) {

        String action = feature.getAction();


        // "feature_buy" buys the feature's term at once, "feature_purchase" first shows a buy
        // dialog and buys the sku chosen there, and any other action goes to the base handler.
        if ("feature_buy".equals(action)) {

            if (purchaseHelper != null) {

                // Set before the purchase starts so onActivityResult passes its result to the
                // helper.
                isBuy=true;

                buyUpgrade("CollectionsActivity", purchaseHelper, feature.getTerm());

            }

        } else if ("feature_purchase".equals(action)) {

            showBuyDialog(getUpgrade(this, feature.getTerm()), new UpgradeBuyClickListener(feature.getTerm()) {
                @Override
                public void buy(String sku) {

                    isBuy=true;

                    buyUpgrade("CollectionsActivity", purchaseHelper, sku);

                }
            }, "CollectionsActivity");



        } else super.showAd(id, v, feature);
    }
}
