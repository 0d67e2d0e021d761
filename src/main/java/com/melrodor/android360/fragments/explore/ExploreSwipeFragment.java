/*
 * Builds the Explore screen as a two-column grid of tiles (story, gallery, upgrade, popular,
 * videos, edit tools, device and an optional subscription card) and can instead show items from a
 * tagged child data fragment. The data fragment reports loading through onLoadStart and onLoadEnd,
 * which drive the pull-to-refresh spinner and the adapter's loading state. Tile text, badges and
 * highlights come from SharedPreferences. refreshFeatures updates the same tile objects in place
 * after purchases, resumes and loads. Purchase taps set isBuy before handing off to the activity.
 * The purchase listener clears isBuy, and onActivityResult only forwards results to the
 * PurchaseHelper while it is set.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseActivity;
import com.melrodor.android360.fragments.data.StreamDataFactory;
import com.melrodor.android360.fragments.data.StreamDataFragment;
import com.melrodor.android360.fragments.data.StreamListener;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;

public class ExploreSwipeFragment extends BaseStreamFragment implements StreamRecyclerAdapter.StreamActionListener, StreamListener {
    private RecyclerView recyclerView;
    /**
     * Child fragment tagged "data" that performs the loads and calls back into this class. It is
     * looked up by tag on each onActivityCreated and only created when missing.
     */
    private StreamDataFragment dataFragment;
    private ArrayList<BaseModel> streamItems;
    private Snackbar snackbar;
    /**
     * Chooses which list the adapter shows (streamItems when true, feedItems when false) and
     * whether the endless-scroll listener is attached.
     */
    private boolean showStoredItems;
    private SwipeRefreshLayout swipeRefresh;
    private EndlessRecyclerOnScrollListener scrollListener;
    private PurchaseHelper purchaseHelper;
    private StreamRecyclerAdapter.SubscriptionFeature subscriptionFeature;
    private StreamRecyclerAdapter.FeatureItem signupFeature;
    private StreamRecyclerAdapter.FeatureItem storyFeature;
    private User userItem;
    private Feature upgradeFeature;
    /**
     * The same list object is passed to the adapter, so the removals in refreshFeatures change
     * what the adapter holds.
     */
    private ArrayList<BaseModel> feedItems = new ArrayList<>();
    /**
     * Every terminal callback clears isBuy, which stops onActivityResult from forwarding further
     * results to the PurchaseHelper.
     */
    private IPurchaseHelperListener purchaseListener = new IPurchaseHelperListener() {
        @Override
        public void showMessage(String message) {
            isBuy = false;
            ((BaseActivity) getActivity()).showMessage(message);
        }

        @Override
        public void onQueryComplete() {
        }

        @Override
        public void onPurchaseComplete(String orderId, String sku, long price, String currency, String productType) {
            isBuy = false;
            ((BaseActivity) getActivity()).onPurchaseComplete(orderId, sku, price, currency, productType);
            // Tiles are updated and the adapter is notified before the stream reloads, so badges
            // and the subscription card reflect the purchase right away.
            refreshFeatures(true);
            loadStream();
        }

        @Override
        public void onPurchaseCanceled() {
            isBuy = false;
            ((BaseActivity) getActivity()).onPurchaseCanceled();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("ExploreSwipeFragment", "onCreateView");
        return inflater.inflate(R.layout.fragment_explore_swipe, container, false);
    }

    /**
     * A data fragment restored by the child FragmentManager gets its listener here, because
     * onActivityCreated sets the listener only on a newly created instance.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        if (childFragment instanceof StreamDataFragment) {
            ((StreamDataFragment) childFragment).setListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d("ExploreSwipeFragment", "onActivityCreated");

        FragmentManager fm = getChildFragmentManager();

        // Carrying away the fragment from last time
        dataFragment = (StreamDataFragment) fm.findFragmentByTag("data");

        // Must be set before any purchase tap. show and showAd skip buying while it is null.
        purchaseHelper = PurchaseHelper.getInstance(mContext, purchaseListener);

        // If the Fragment is non-null, then it was retained
        // If it's null we must create it
        if (dataFragment == null) {
            dataFragment = StreamDataFactory.create();
            dataFragment.setListener(this);
            // The "data" tag must match the findFragmentByTag lookup above, or a new data fragment
            // would be created on every recreation.
            fm.a().add(dataFragment, "data").c();

            // When the page is not yet visible, the load is deferred through notLoaded and
            // triggered later by setUserVisibleHint.
            if (getUserVisibleHint()) {
                loadStream();
            } else {
                notLoaded = true;
            }
        }

        // Fixed to false here, so the branch below disables pull-to-refresh and the adapter is
        // built on feedItems.
        showStoredItems = false;

        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        if (!showStoredItems) {
            swipeRefresh.setEnabled(false);
        } else {
            swipeRefresh.setRefreshing(true);
        }
        // A pull-to-refresh asks the data fragment to reload. The spinner is stopped in onLoadEnd.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d("ExploreSwipeFragment", "onRefresh");
                dataFragment.refresh();
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        // Items already held by a retained data fragment. When some exist, the spinner is turned
        // off because there is nothing to wait for.
        streamItems = (ArrayList<BaseModel>) dataFragment.getItems();
        if (streamItems != null && streamItems.size() > 0) {
            swipeRefresh.setRefreshing(false);
        }

        // The story tile is highlighted only when explore_story_key names a key whose boolean is
        // still false or absent. For example, with key "story_7" and no "story_7" boolean stored,
        // highlight becomes true.
        boolean highlight = false;
        String prefKey = prefs.getString("explore_story_key", "");
        if (!TextUtils.isEmpty(prefKey) && !prefs.getBoolean(prefKey, false)) {
            highlight = true;
        }

        // Only one of userItem or signupFeature is built, depending on the session.
        // refreshFeatures null-checks both.
        if (session.isExists()) {
            userItem = new User(session.getUser());
            userItem.setName(getString(R.string.my_profile));
            userItem.setHighlight(highlight);
        } else {
            signupFeature = new StreamRecyclerAdapter.FeatureItem();
            signupFeature.setAction("feature_signup");
            signupFeature.setTitle(getString(R.string.create_account));
            signupFeature.setColor(Color.parseColor("#2c3c39"));
            signupFeature.setImage_res(R.drawable.ic_account_circle_white);
            signupFeature.setType("1x2");
            signupFeature.setHighlighted(highlight);
        }

        storyFeature = new StreamRecyclerAdapter.FeatureItem();
        storyFeature.setAction("feature_story");
        storyFeature.setTerm(prefs.getString("explore_story_key",""));
        storyFeature.setImage_res(R.drawable.new_icon);
        storyFeature.setType("1x2");
        storyFeature.setHighlighted(highlight);
        
        // Tiles are rebuilt on each onActivityCreated. Clearing first keeps a recreated view from
        // doubling every tile.
        feedItems.clear();
        feedItems.add(storyFeature);

        StreamRecyclerAdapter.FeatureItem galleryFeature = new StreamRecyclerAdapter.FeatureItem();
        galleryFeature.setAction("feature_my_panos");
        galleryFeature.setType("1x2");
        galleryFeature.setTitle(getString(R.string.my_360_gallery));
        galleryFeature.setColor(Color.parseColor("#fbe90c"));
        galleryFeature.setImage_res(R.drawable.ic_photo_library_white);
        feedItems.add(galleryFeature);

        // Kept in a field so refreshFeatures can later change its badge and action or remove it.
        upgradeFeature = new Feature();
        upgradeFeature.setAction("feature_upgrades");
        upgradeFeature.setType("1x4");
        upgradeFeature.setTitle(getString(R.string.super_charge_your_expirience));
        upgradeFeature.setHeader(getString(R.string.upgrade_p360));
        upgradeFeature.setColor(Color.parseColor("#370c5e"));

        // With all upgrades enabled, the tile only gets a Pro or Plus badge and is not added to
        // the list. Otherwise it is added, and the direct-upgrade flag turns its action into
        // "feature_buy" with term "upgrades_all", which showAd handles by buying directly.
        if (prefs.getBoolean("is_all_upgrades_enabled", false)) {
            if (app.isPro()) {
                upgradeFeature.setBadge_name("Pro");
                upgradeFeature.setBadge_color(Color.parseColor("#ff2c49"));
            } else {
                upgradeFeature.setBadge_name("Plus");
                upgradeFeature.setBadge_color(Color.parseColor("#4ACCEB"));
            }

            upgradeFeature.setTitle(getString(R.string.supercharged));
        } else {
            if (prefs.getBoolean("is_explore_direct_upgrade_enabled", false)) {
                upgradeFeature.setAction("feature_buy");
                upgradeFeature.setTerm("upgrades_all");
                upgradeFeature.setHeader(getString(R.string.p360_plus_all_upgrades));
                feedItems.add(upgradeFeature);
            } else {
                feedItems.add(upgradeFeature);
            }
        }

        StreamRecyclerAdapter.FeatureItem popularFeature = new StreamRecyclerAdapter.FeatureItem();
        popularFeature.setAction("feature_popular");
        popularFeature.setType("1x2");
        popularFeature.setColor(Color.parseColor("#ff2c49"));
        popularFeature.setTitle(getString(R.string.popular));
        popularFeature.setImage_res(R.drawable.icons_popular);
        feedItems.add(popularFeature);

        StreamRecyclerAdapter.FeatureItem videoFeature = new StreamRecyclerAdapter.FeatureItem();
        videoFeature.setAction("feature_360_videos");
        videoFeature.setType("1x2");
        videoFeature.setTitle(getString(R.string._360_videos));
        videoFeature.setImage_res(R.drawable.ic_play_circle_outline_white);
        videoFeature.setColor(Color.parseColor("#004564"));
        feedItems.add(videoFeature);

        StreamRecyclerAdapter.FeatureItem toolFeature = new StreamRecyclerAdapter.FeatureItem();
        toolFeature.setAction("feature_share_tools");
        toolFeature.setType("1x2");
        toolFeature.setTitle(getString(R.string.edit_tools));
        toolFeature.setColor(Color.parseColor("#34af23"));
        toolFeature.setImage_res(R.drawable.ic_mode_edit_white_24dp);
        feedItems.add(toolFeature);

        StreamRecyclerAdapter.FeatureItem instaFeature = new StreamRecyclerAdapter.FeatureItem();
        instaFeature.setAction("feature_pano_insta_share");
        instaFeature.setType("1x2");
        instaFeature.setTitle(getString(R.string.instagram_share));
        instaFeature.setColor(Color.parseColor("#fb3958"));
        instaFeature.setImage_res(R.drawable.instagram);

        StreamRecyclerAdapter.FeatureItem plutoFeature = new StreamRecyclerAdapter.FeatureItem();
        plutoFeature.setAction("feature_pano_pluto_share");
        plutoFeature.setType("1x2");
        plutoFeature.setTitle(getString(R.string.tiny_planet));
        plutoFeature.setImage_res(R.drawable.pluto_logo);

        StreamRecyclerAdapter.FeatureItem thetaFeature = new StreamRecyclerAdapter.FeatureItem();
        thetaFeature.setAction("feature_theta");
        thetaFeature.setType("1x2");
        thetaFeature.setTitle(getString(R.string.connect_360_device));
        thetaFeature.setColor(Color.parseColor("#f5a623"));
        thetaFeature.setImage_res(R.drawable.icons_linked_camera);
        feedItems.add(thetaFeature);

        // The subscription card is added only for non-subscribers. updateSubscriptionPrices fills
        // its prices from preferences.
        if (!prefs.getBoolean("is_subscriber",false)) {
            subscriptionFeature = new StreamRecyclerAdapter.SubscriptionFeature();
            feedItems.add(subscriptionFeature);
            updateSubscriptionPrices();
        }

        // Adapter items are feedItems or streamItems depending on showStoredItems. The same choice
        // is used again for showRateUs in onLoadEnd.
        streamRecyclerAdapter = new StreamRecyclerAdapter("ExploreSwipeFragment", this, showStoredItems ? streamItems : feedItems);
        // Two columns. Each item's width in columns comes from the adapter's spanSizeLookup.
        StreamRecyclerAdapter.GridLayoutManager mLayoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);
        mLayoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);
        recyclerView.setLayoutManager(mLayoutManager);
        // Built on the data fragment so scrolling near the end can request more items. It is only
        // attached to the RecyclerView when stored items are shown.
        scrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, dataFragment);
        if (showStoredItems)
            recyclerView.a(scrollListener);
        recyclerView.setAdapter(streamRecyclerAdapter);
        // Restores the values written in onSaveInstanceState. The keys here must match the ones
        // written there.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("snackbar_visible")) {
                showSnackbar();
            }

            swipeRefresh.setRefreshing(savedInstanceState.getBoolean("refreshing"));
            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The snackbar flag is false when no snackbar was ever created.
        outState.putBoolean("snackbar_visible", snackbar != null && snackbar.e());
        outState.putBoolean("refreshing", swipeRefresh.b());
        outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Only non-refresh loads mark the adapter as loading. A refresh relies on the swipe spinner
     * instead.
     */
    @Override
    public void onLoadStart(boolean refresh) {
        Logger.d("ExploreSwipeFragment", "onLoadStart refresh:" + refresh);

        if (!refresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.c();
        }

        // A new thread is started for each load start, so getUnreadCount(false) runs off the
        // calling thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getUnreadCount(false);
            }
        });
        thread.start();
    }

    @Override
    public void onLoadEnd(boolean refresh, boolean success) {

        Logger.d("ExploreSwipeFragment", "onLoadEnd  success:" + success);

        // notify is false because this method calls the adapter itself further down, after
        // clearing the loading state.
        refreshFeatures(false);

        // After a successful refresh the scroll listener is reset so endless paging starts over
        // for the new list.
        if (refresh && success) {
            scrollListener.reset();
            showRateUs(showStoredItems ? streamItems : feedItems);
        }

        swipeRefresh.setRefreshing(false);

        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.c();


        if (success) {
            streamRecyclerAdapter.getItems().size();
        }

        if (snackbar != null && snackbar.e()) {
            snackbar.d();
        }

        // Only a failed refresh calls showSnackbar. Failed page loads only end the loading state.
        if (!success && refresh) {
            showSnackbar();
        }
    }

    @Override
    public void loadStream() {
        Logger.d("ExploreSwipeFragment", "loadStream");

        if (dataFragment != null) {
            dataFragment.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.d("ExploreSwipeFragment", "onResume isPaid:"+app.isPaid());

        // When the app reports a paid state, tiles are refreshed and the adapter notified, so a
        // purchase made while this page was paused shows on return.
        if (app.isPaid()) {
            refreshFeatures(true);
        }
    }

    /**
     * Redoes the tile decisions from onActivityCreated on the existing objects instead of
     * rebuilding the list, then notifies the adapter only when notify is true and the adapter
     * exists.
     */
    private void refreshFeatures(boolean notify) {
        String prefKey = prefs.getString("explore_story_key", "");
        boolean highlight = false;
        // Same highlight rule as in onActivityCreated, applied to whichever of the story, profile
        // and signup items exist.
        if (!TextUtils.isEmpty(prefKey) && !prefs.getBoolean(prefKey, false)) {
            highlight = true;
        }

        if (storyFeature != null) {
            storyFeature.setTerm(prefKey);
            storyFeature.setHighlighted(highlight);
        }

        if (userItem != null) {
            userItem.setHighlight(highlight);
        }

        if (signupFeature != null) {
            signupFeature.setHighlighted(highlight);
        }

        if (upgradeFeature != null) {
            // Once all upgrades are enabled, the tile switches back to "feature_upgrades" with a
            // badge. If it had been added as a direct-buy tile, it is removed. For example, built
            // with only the direct flag, the tile holds "feature_buy"; after the all-upgrades flag
            // turns on, it is dropped from feedItems.
            if (prefs.getBoolean("is_all_upgrades_enabled", false)) {
                if (app.isPro()) {
                    upgradeFeature.setBadge_name("Pro");
                    upgradeFeature.setBadge_color(Color.parseColor("#ff2c49"));
                } else {
                    upgradeFeature.setBadge_name("Plus");
                    upgradeFeature.setBadge_color(Color.parseColor("#4ACCEB"));
                }
                upgradeFeature.setAction("feature_upgrades");
                upgradeFeature.setTitle(getString(R.string.supercharged));
                if (prefs.getBoolean("is_explore_direct_upgrade_enabled", false)) {
                    feedItems.remove(upgradeFeature);
                }
            } else {
                if (prefs.getBoolean("is_explore_direct_upgrade_enabled", false)) {
                    upgradeFeature.setAction("feature_buy");
                    upgradeFeature.setTerm("upgrades_all");
                    upgradeFeature.setHeader(getString(R.string.p360_plus_all_upgrades));
                } else {
                    upgradeFeature.setAction("feature_upgrades");
                    upgradeFeature.setHeader(getString(R.string.upgrade_p360));
                }
            }
        }

        // When the subscriber flag turns on, the card is removed and the field nulled. The
        // updateSubscriptionPrices call below then returns early.
        if (prefs.getBoolean("is_subscriber",false) && subscriptionFeature != null) {
            feedItems.remove(subscriptionFeature);
            subscriptionFeature = null;
        }

        updateSubscriptionPrices();


        if (notify && streamRecyclerAdapter != null) streamRecyclerAdapter.c();
    }

    private void showSnackbar() {
    }

    @Override
    public void scrollToTop() {
        // Any exception from the scroll call is caught and printed, so scrollToTop never throws.
        if(recyclerView!=null){
            try {
                recyclerView.d(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.d("ExploreSwipeFragment", "setUserVisibleHint:" + isVisibleToUser+" notLoaded:"+notLoaded);

        // Runs the load deferred in onActivityCreated the first time the page becomes visible.
        // notLoaded is cleared first so it runs once.
        if (isVisibleToUser && notLoaded) {
            notLoaded = false;
            loadStream();
        }
    }

    @Override
    public void show(String action, BaseModel item, int position) {

        // Positions other than 12 go to the base class. At 12 a subscription purchase is started
        // instead.
        if (position != 12) {
            super.show(action, item, position);
            return;
        }

        if (purchaseHelper != null) {
            StreamRecyclerAdapter.SubscriptionFeature upgradeOption = null;
            // Uses the tapped item when it is the subscription card, otherwise the stored card.
            // The purchase uses that card's selectedId.
            if (item instanceof StreamRecyclerAdapter.SubscriptionFeature) {
                upgradeOption = (StreamRecyclerAdapter.SubscriptionFeature) item;
            } else if (subscriptionFeature != null) {
                upgradeOption = subscriptionFeature;
            }

            if (upgradeOption != null) {
                // isBuy is set before the purchase flow starts so onActivityResult forwards its
                // result to the PurchaseHelper.
                isBuy = true;
                ((BaseActivity) getActivity()).buyUpgrade("ExploreSwipeFragment", purchaseHelper, upgradeOption.selectedId);
            }
        }
    }

    @Override
    public void showAd(String action, View v, Feature item) {
        // "feature_buy" buys the item's term directly. "feature_purchase" first shows a buy dialog
        // whose callback buys the chosen id. Any other action goes to the base class.
        String actionType = item.getAction();

        if ("feature_buy".equals(actionType)) {
            if (purchaseHelper != null) {
                isBuy = true;
                ((BaseActivity) getActivity()).buyUpgrade("ExploreSwipeFragment", purchaseHelper, item.getTerm());
            }
        } else if ("feature_purchase".equals(actionType)) {

            BaseActivity.BuyCallback buyCallback = new BaseActivity.BuyCallback(item.getTerm()) {
                @Override
                public void buy(String iapString) {
                    isBuy = true;
                    ((BaseActivity) getActivity()).buyUpgrade("ExploreSwipeFragment", purchaseHelper, iapString);
                }
            };

            ((BaseActivity) getActivity()).showBuyDialog(BaseActivity.getUpgrade(getActivity(), item.getTerm()), buyCallback, "ExploreSwipeFragment");
        } else {
            super.showAd(action, v, item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("ExploreSwipeFragment", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " isBuy:" + isBuy);

        // Results are only passed to the PurchaseHelper while a purchase started here is pending,
        // as marked by isBuy.
        if (purchaseHelper != null && isBuy) {
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills the subscription card from preferences keyed by product id ("price_", "price_amount_"
     * and "currency_" plus the id), with built-in defaults when a key is missing. It returns at
     * once when there is no card.
     */
    private void updateSubscriptionPrices(){
        if(subscriptionFeature==null) return;

        String idYearly = prefs.getString("default_yearly_subscription_id","subscription_50_00_yr");
        String priceYearly = prefs.getString("price_"+idYearly,"$50");
        String idMonthly = prefs.getString("default_subscription_id","subscription_9_99_mo");
        String priceMonthly = prefs.getString("price_"+idMonthly,"$9.99");
        long priceLongMonthly = prefs.getLong("price_amount_"+idMonthly,9990000L);
        long priceLongYearly = prefs.getLong("price_amount_"+idYearly,49990000L);
        // Stored amounts are in micros
        double plusPriceMo = priceLongMonthly/1000000.0;
        double plusPriceYr = priceLongYearly/1000000.0;
        
        // The yearly amount is spread over 12 months to compare it with the monthly amount.
        double perMonPlusPrice = plusPriceYr/12;
        subscriptionFeature.optionsDisabled = prefs.getBoolean("subscription_options_disabled",false);
        subscriptionFeature.monthlyAmount = plusPriceMo;
        subscriptionFeature.yearlyMonthlyAmount = perMonPlusPrice;
        // The currency is read only for the yearly id and is used for both options.
        subscriptionFeature.currency = prefs.getString("currency_"+idYearly,"USD");
        subscriptionFeature.monthlyId = idMonthly;
        subscriptionFeature.monthlyTitle = getString(R.string.monthly);
        subscriptionFeature.monthlyPrice = priceMonthly;
        // Each call resets the selection to not monthly.
        subscriptionFeature.monthlySelected = false;
        subscriptionFeature.yearlyId = idYearly;
        subscriptionFeature.yearlyTitle = getString(R.string.yearly);
        subscriptionFeature.yearlyPrice = priceYearly;
        // With the default amounts, 9990000 gives 9.99 and 49990000 gives 49.99. Then 49.99/12 is
        // about 4.166, the ratio to 9.99 is 0.417, and (1-0.417)*100 is 58.3, which the int cast
        // truncates to 58, so the text is the save string followed by " 58%".
        subscriptionFeature.saveText = getString(R.string.save) + " " + String.valueOf((int)((1-(perMonPlusPrice/plusPriceMo))*100))+ "%";
    }
}
