/*
 * Builds the home tab of the explore screen: a grid of stream cards plus fixed shortcut views that
 * call the hosting activity's navigation methods. onActivityCreated reads the stored subscriber
 * and ad-free flags. It either attaches a trending data fragment as the card source with endless
 * scrolling, or shows a local list headed by an upgrade card; in both cases it adds a tools card
 * and calls updateFeatureCards. Feature-card and subscription updates run on the shared handler,
 * editing the card list before redrawing the adapter. The isBuy flag is set before every buy call
 * and gates both result forwarding and onPurchaseComplete.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.fragments.data.TrendingFragment;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;
import listeners.DataLoadListener;

import java.util.ArrayList;

/**
 * Serves as the stream fragment's data load listener and as the adapter's card action listener.
 */
public class HomeFragment extends ExploreFragment implements DataLoadListener, StreamRecyclerAdapter.StreamActionListener {

    private PurchaseHelper purchaseHelper;
    private RecyclerView recyclerView;
    /**
     * Local card list, used as the adapter's data when no stream fragment is attached; feature
     * cards are inserted into and removed from this list.
     */
    private ArrayList streamItems;
    private DataFragment streamFragment;
    /**
     * Item list of the stream fragment, set only in the subscriber or ad-free branch; while it is
     * null, the adapter is built on streamItems.
     */
    private ArrayList loadedItems;
    private Feature shareToolsFeature;
    private View featuredView;
    private View nearbyView;
    /**
     * Upgrade card, created only for users who are neither subscribers nor ad-free; null after
     * removal, and used by show() as the fallback purchase target.
     */
    private StreamRecyclerAdapter.Subscription upgradeItem;
    private ImageView notificationIcon;
    private EndlessRecyclerOnScrollListener scrollListener;
    private View newFeature;
    private View newIndicator;
    private View newFeatureDivider;
    /**
     * Created on demand by updateFeatureCards and set back to null when removed, so null means the
     * card is not in streamItems and the next call may recreate it.
     */
    private Feature priceChangeFeature;
    private Feature contactFeature;

    /**
     * Hides only the new-feature row and its divider; newIndicator keeps its current state.
     */
    private void hideNewFeatureViews() {
        newFeature.setVisibility(View.GONE);
        newFeatureDivider.setVisibility(View.GONE);
    }

    // Drops the upgrade card once the user no longer needs to see it
    private void updateSubscriptionState(boolean update) {
        // Because && binds tighter than ||, the block runs whenever is_subscriber is set, but for
        // ad-free only while upgradeItem exists. When upgradeItem is already null, the remove call
        // leaves a list with no null entries unchanged. Hiding featured and showing nearby matches
        // the paying-user layout set in onActivityCreated.
        if(prefs.getBoolean("is_subscriber",false)||prefs.getBoolean("is_ad_free_enabled",false)&&upgradeItem!=null){
            streamItems.remove(upgradeItem);
            upgradeItem = null;
            if(featuredView!=null)
                featuredView.setVisibility(View.GONE);
            if(nearbyView!=null)
                nearbyView.setVisibility(View.VISIBLE);
        }
        // Passing false skips the redraw; every caller shown here passes true.
        if(update&&streamRecyclerAdapter!=null)
            streamRecyclerAdapter.notifyDataSetChanged();
    }

    public void updateFeatureCards(){
        // Posted to the handler, so the list edits and adapter notifications run as a later
        // handler task rather than inside the caller.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shown only when not all upgrades are enabled and the show flag is set. The
                    // card is inserted at index 0 once, and its title comes from prefs with an
                    // empty default. Removing it nulls the field, so a later show builds a new
                    // card with the current title.
                    if (!prefs.getBoolean("is_all_upgrades_enabled", false) && prefs.getBoolean("is_show_price_change", false)) {
                        if (priceChangeFeature == null) {
                            priceChangeFeature = new Feature();
                            priceChangeFeature.setAction("feature_price_change");
                            priceChangeFeature.setType("1x4");
                            priceChangeFeature.setHeader("Attention!");
                            priceChangeFeature.setColor(Color.parseColor("#21D379"));
                            priceChangeFeature.setTitle(prefs.getString("price_change_title", ""));
                            streamItems.add(0, priceChangeFeature);
                            streamRecyclerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (priceChangeFeature != null) {
                            streamItems.remove(priceChangeFeature);
                            streamRecyclerAdapter.notifyDataSetChanged();
                            priceChangeFeature = null;
                        }
                    }

                    // Created once at index 0; because it is added after the price-change card, it
                    // ends above that card when both are new in the same run. Action and term are
                    // set on every run, so toggling is_live_chat_enabled switches the target
                    // without recreating the card.
                    if (!prefs.getBoolean("is_hide_vr_contact", false)) {
                        if (contactFeature == null) {
                            contactFeature = new Feature();
                            contactFeature.setType("1x4");
                            contactFeature.setImage_res(R.drawable.vr_with_bg);
                            contactFeature.setTitle(mContext.getString(R.string.are_you_real_estate_agent_or_photographer_interested_in_virtual_tours));
                            contactFeature.setCta(mContext.getString(R.string.contact_us));
                            streamItems.add(0, contactFeature);
                        }

                        if (prefs.getBoolean("is_live_chat_enabled", false)) {
                            contactFeature.setAction("link");
                            contactFeature.setTerm("https://vendor.example/chat-app");
                        } else {
                            contactFeature.setAction("activity");
                            // Names the contact activity by its class, for the activity action.
                            contactFeature.setTerm("com.melrodor.android360.activities.VrContactUsActivity");
                        }
                        streamRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        if (contactFeature != null) {
                            streamItems.remove(contactFeature);
                            streamRecyclerAdapter.notifyDataSetChanged();
                            contactFeature = null;
                        }
                    }

                    // Tints the icon red1 when the stored unread count is above zero and nobel1
                    // otherwise; a missing count reads as 0.
                    int unreadCount = prefs.getInt("unread_notification_count", 0);
                    notificationIcon.setColorFilter(ContextCompat.getColor(mContext, (unreadCount > 0 ? R.color.red1 : R.color.nobel1)));

                    String key = prefs.getString("explore_story_key", "");
                    Logger.d("HomeFragment", "showIndicator count:" + unreadCount + " key:" + key);
                    // The story counts as unseen when the key is non-empty and the pref stored
                    // under that key is still false. In that case the indicator gets the ring
                    // background; otherwise its background is cleared and the new-feature row is
                    // hidden.
                    if (!TextUtils.isEmpty(key) && !prefs.getBoolean(key, false)) {
                        newIndicator.setBackgroundResource(R.drawable.background_circle_black_border_thick);
                    } else {
                        newIndicator.setBackgroundResource(0);
                        hideNewFeatureViews();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void loadStream(){
        super.loadStream();
        // streamFragment exists only in the subscriber or ad-free branch, so data is reloaded only
        // there; the subscription state is rechecked afterwards on the handler.
        if(streamFragment!=null) streamFragment.loadData();
            mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateSubscriptionState(true);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d("HomeFragment", "onActivityCreated");
        // Registers this fragment as the helper's listener, so purchase callbacks arrive at
        // onPurchaseComplete.
        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);
        newIndicator = getView().findViewById(R.id.new_indicator);
        newFeature = getView().findViewById(R.id.new_feature);
        newFeatureDivider = getView().findViewById(R.id.new_feature_divider);
        newFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = prefs.getString("explore_story_key", "");
                // Uses the same unseen-story test as updateFeatureCards: an unseen story opens
                // that story, otherwise the activity shows explore screen 13, the same one the
                // notification icon opens.
                if (!TextUtils.isEmpty(key) && !prefs.getBoolean(key, false)) {
                    ((BaseNonSlidingActivity) getActivity()).showStory(key);
                } else {
                    ((BaseNonSlidingActivity) getActivity()).showExploreFragment(13);
                }
            }
        });

        getView().findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity)getActivity()).showPanoramas(view);
            }
        });

        getView().findViewById(R.id.videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity)getActivity()).show360Videos();
            }
        });

        getView().findViewById(R.id.popular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity)getActivity()).showPopular();
            }
        });

        getView().findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity)getActivity()).showSubscriptionComparisionDialog("HomeFragment",null);
            }
        });

        User me = session.getUser();
        if(me!=null){
            ArrayList<String> privileges = me.getUser_privileges();
            // Users holding the "business" privilege do not see the subscribe button.
            if(privileges!=null&&privileges.size()>0&&privileges.contains("business")){
                getView().findViewById(R.id.subscribe).setVisibility(View.GONE);
            }
        }



        featuredView = getView().findViewById(R.id.featured);
        featuredView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ((BaseNonSlidingActivity)getActivity()).showFeaturedPlaces();
            }
        });

        nearbyView = getView().findViewById(R.id.nearby);
        nearbyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseNonSlidingActivity)getActivity()).showNearby();
            }
        });

        notificationIcon = (ImageView) getView().findViewById(R.id.notification);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the tint to nobel1 on tap, before navigating; the next updateFeatureCards
                // run recomputes it from the stored count.
                notificationIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.nobel1));
                ((BaseNonSlidingActivity)getActivity()).showExploreFragment(13);
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        streamItems = new ArrayList<>();


        // For paying users, the data fragment is looked up by the tag "data" so that a retained
        // instance is reused rather than added twice. A new one loads at once if the fragment is
        // visible, otherwise notLoaded defers the load to setUserVisibleHint.
        if(prefs.getBoolean("is_subscriber",false)||prefs.getBoolean("is_ad_free_enabled",false)){

            featuredView.setVisibility(View.GONE);
            nearbyView.setVisibility(View.VISIBLE);
            hideNewFeatureViews();

            FragmentManager fm = getChildFragmentManager();
            streamFragment = (DataFragment)fm.findFragmentByTag("data");

            if(streamFragment==null){
                streamFragment = TrendingFragment.newInstance();
                streamFragment.setDataLoadListener(this);

                fm.beginTransaction().add(streamFragment, "data").commit();
                if(getUserVisibleHint()){
                    loadStream();
                }else{
                    notLoaded = true;
                }
            }

            // This list becomes the adapter's data, so the grid shows the stream fragment's items;
            // padding is cleared in this branch only.
            loadedItems = (ArrayList) streamFragment.getItems();
            recyclerView.setPadding(0,0,0,0);
        }else{
            
            // Non-paying users get the upgrade card first in the local list, and the unread count
            // is requested once here.
            upgradeItem = new StreamRecyclerAdapter.Subscription();
            streamItems.add(upgradeItem);
            
            getUnreadCount(false);
        }

        // The tools card is always appended to streamItems, and is also put at index 0 of
        // loadedItems when that list exists; onLoadEnd puts it back after a refresh if it is
        // missing.
        shareToolsFeature = new Feature();
        shareToolsFeature.setAction("feature_share_tools");
        shareToolsFeature.setType("1x4");
        shareToolsFeature.setTitle(getString(R.string.edit_tools));
        shareToolsFeature.setImage_res(R.drawable.tools);
        streamItems.add(shareToolsFeature);

        if (loadedItems != null) {
            loadedItems.add(0, shareToolsFeature);
        }

        streamRecyclerAdapter = new StreamRecyclerAdapter("HomeFragment", this, (loadedItems != null) ? loadedItems : streamItems);


        // Two-column grid whose per-card span sizes come from the adapter's lookup.
        GridLayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);

        if (loadedItems != null) {
            // Endless scrolling is attached only when a stream fragment supplies the items, and
            // the listener is given that fragment.
            scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, streamFragment);
            recyclerView.addOnScrollListener(scrollListener);
        }

        recyclerView.setAdapter(streamRecyclerAdapter);
        // Called last because its runnable uses streamRecyclerAdapter, notificationIcon and the
        // new-feature views, all assigned above.
        updateFeatureCards();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("HomeFragment", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " isBuy:" + isBuy);
        // Results are forwarded to the helper only while a purchase started from this fragment is
        // pending.
        if (purchaseHelper != null && isBuy) {
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("HomeFragment", "onCreateView");
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseHelper != null) purchaseHelper.destroy();
    }

    @Override
    public void onPurchaseComplete(String upgradeId, String orderId, long price, String currency, String scope) {
        // isBuy is cleared first, so a repeated callback is ignored. The activity records the
        // purchase, then the upgrade card is dropped on the handler.
        if(isBuy) {
            isBuy = false;
            ((BaseNonSlidingActivity) mContext).onPurchaseComplete(upgradeId, orderId, price, currency, scope);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateSubscriptionState(true);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("HomeFragment", "onResume isPaid:" + app.isPaid());
        // Rechecks and redraws the subscription state on every resume while app.isPaid() is true.
        if (app.isPaid()) {
            updateSubscriptionState(true);
        }
    }

    @Override
    public void onLoadStart(boolean refresh) {
        Logger.d("HomeFragment", "onLoadStart refresh:" + refresh);
        // A non-refresh load start redraws the adapter at once; every load start also requests the
        // unread count.
        if(!refresh) streamRecyclerAdapter.notifyDataSetChanged();
        getUnreadCount(false);
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            try {
                // Any exception from scrolling is printed and ignored.
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("HomeFragment", "setUserVisibleHint:" + isVisibleToUser + " notLoaded:" + notLoaded);
        // Runs the deferred first load when a fragment created while hidden becomes visible.
        // notLoaded is cleared first, so the load happens only once.
        if(isVisibleToUser && notLoaded) {
            notLoaded = false;
            loadStream();
        }
    }

    @Override
    public void show(String category, BaseModel item, int type) {
        // Only type 12 is handled here, and all other types go to the superclass. The purchase
        // target is the tapped Subscription card, or upgradeItem as a fallback; with neither, or
        // without a purchase helper, nothing happens.
        if(type!=12){
            super.show(category, item, type);
            return;
        }
        if (purchaseHelper != null) {
            StreamRecyclerAdapter.Subscription feature = null;
            if(item instanceof StreamRecyclerAdapter.Subscription){
                feature = (StreamRecyclerAdapter.Subscription)item;
            }else{
                if(upgradeItem!=null) feature = upgradeItem;
            }
            if(feature!=null) {
                isBuy = true;
                ((BaseNonSlidingActivity) getActivity()).buyUpgrade("HomeFragment", purchaseHelper, feature.upgradeId);
            }
        }
    }

    @Override
    public void showAd(String category, View view, Feature feature) {
        // Dispatches on the card's action. feature_buy buys the upgrade named by the term
        // directly. feature_purchase opens a buy dialog for the upgrade looked up by term, and
        // feature_price_change opens the price-change dialog for "upgrades_all_ad_free". Each of
        // these sets isBuy before buying, and any other action goes to the superclass.
        String action = feature.getAction();
        if("feature_buy".equals(action)){
            if (purchaseHelper != null) {
                isBuy = true;
                ((BaseNonSlidingActivity) getActivity()).buyUpgrade("HomeFragment", purchaseHelper,feature.getTerm());
            }
        }else if("feature_purchase".equals(action)){
            ((BaseNonSlidingActivity) getActivity()).showBuyDialog(BaseNonSlidingActivity
                            .getUpgrade(getActivity(),feature.getTerm()),
                    new BaseNonSlidingActivity.UpgradeBuyClickListener(feature.getTerm()) {
                        @Override
                        public void buy(String id) {
                            isBuy = true;
                            ((BaseNonSlidingActivity) getActivity()).buyUpgrade("HomeFragment", purchaseHelper, id);
                        }
                    }, "HomeFragment");
        }else if("feature_price_change".equals(action)){
            ((BaseNonSlidingActivity)getActivity()).showPriceChangeDialog(new BaseNonSlidingActivity.UpgradeBuyClickListener("upgrades_all_ad_free") {
                @Override
                public void buy(String id) {
                    isBuy = true;
                    ((BaseNonSlidingActivity)getActivity()).buyUpgrade("HomeFragment", purchaseHelper,id);
                }
            },"HomeFragment");
        }else{
            super.showAd(category, view, feature);
        }
    }

    @Override
    public void onLoadEnd(boolean refresh, boolean success) {
        Logger.d("HomeFragment", "onLoadEnd  success:" + success);
        // After a successful refresh, the scroll listener is reset so paging starts over, and the
        // tools card is put back at the top if the refreshed list no longer contains it. The
        // adapter is redrawn in every case.
        if (refresh && success) {
            if (scrollListener != null) scrollListener.reset();
            if (loadedItems != null && !loadedItems.contains(shareToolsFeature)) {
                loadedItems.add(0, shareToolsFeature);
            }

        }
        streamRecyclerAdapter.notifyDataSetChanged();
    }
}
