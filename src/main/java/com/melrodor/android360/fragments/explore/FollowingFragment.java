/*
 * Shows a stream in a two-column grid, loaded by a headless child DataFragment tagged "data" that
 * reports to this fragment through DataLoadListener. onActivityCreated finds or creates that child
 * and builds the swipe-to-refresh, endless-scroll listener and adapter around its item list. It
 * then loads at once, or defers the load until setUserVisibleHint reports the page visible. Load
 * callbacks toggle the spinners, reset paging, put a placeholder at the head of the list and show
 * or hide the no-activity layout. Facebook login, upgrade purchases and the follow-suggestions
 * screen all report back through onActivityResult.
 */
package com.melrodor.android360.fragments.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.FollowSuggestionsActivity;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.FbHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.Set;

import listeners.DataLoadListener;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FollowingFragment extends ExploreFragment implements DataLoadListener, StreamRecyclerAdapter.StreamActionListener {

    /**
     * Headless child that owns the item list and performs the loads. It is added to the child
     * FragmentManager under tag "data", so onActivityCreated can find it again when the view is
     * recreated.
     */
    private DataFragment streamFragment;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built in onActivityCreated from the layout manager and streamFragment, and reset after each
     * successful forced reload so paging starts over.
     */
    private EndlessRecyclerOnScrollListener scrollListener;

    private PurchaseHelper purchaseHelper;

    private Snackbar snackbar;

    /**
     * Created in onViewCreated and fed every activity result, so the LoginButton callback receives
     * the Facebook login outcome.
     */
    private CallbackManager callbackManager;
    private LoginButton authButton;

    private View noActivityLayout;

    /**
     * One shared instance, inserted at index 0 of streamItems after each successful forced reload
     * while a session exists. The size checks against 1 in onActivityCreated and onLoadEnd count
     * it as a non-content item.
     */
    private StreamRecyclerAdapter.FollowingFeatureModel placeholderItem = new StreamRecyclerAdapter.FollowingFeatureModel();


    /**
     * The child's item list, handed to the adapter and changed in onLoadEnd. Being a raw list, it
     * holds both stream models and placeholderItem.
     */
    private ArrayList streamItems;

    private void showSnackbar() {
    }

    private void openFollowSuggestions() {
        // getActivity() is null while the fragment is detached, and then the request is ignored.
        if (getActivity() != null) {
            // request code 4: reload the stream when the activity returns OK
            getActivity().startActivityForResult(new Intent(getActivity()
                    .getApplicationContext(), FollowSuggestionsActivity.class), 4);
        }
    }

    @Override
    public void loadStream() {
        // Does nothing until onActivityCreated has found or created the child.
        if (streamFragment != null) {
            streamFragment.loadData();
        }
    }

    public FollowingFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Logger.d("FollowingFragment", "onActivityCreated");

        FragmentManager fm = getChildFragmentManager();
        // After a configuration change the child manager restores the existing child, so its items
        // are kept and the block below, with its initial load, is skipped.
        streamFragment = (DataFragment) fm.findFragmentByTag("data");


        purchaseHelper  = PurchaseHelper.getInstance(getActivity(), this);

        // Only a newly created child gets its listener here; a restored one gets it in
        // onAttachFragment.
        if (streamFragment == null) {
            streamFragment = com.melrodor.android360.fragments.data.FollowingFragment.newInstance();
            streamFragment.setListener(this);

            fm.beginTransaction().add(streamFragment, "data")
                    .commit();
            Logger.d("FollowingFragment", "userVisible:"+getUserVisibleHint());

            // While the page is not visible, notLoaded defers the first load to
            // setUserVisibleHint, so a hidden page does not fetch at creation.
            if (getUserVisibleHint()) {
                loadStream();
            } else {
                notLoaded = true;
            }
        }

        noActivityLayout = getView().findViewById(R.id.no_activity_layout);
        noActivityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFollowSuggestions();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        // The spinner starts on and stays on until onLoadEnd, unless existing items or the saved
        // state below turn it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d("FollowingFragment", "onRefresh");
                streamFragment.loadData();
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        streamItems = (ArrayList) streamFragment.getItems();
        // More than one item means content beyond the placeholder. For example, a restored child
        // holding [placeholder, a, b] stops the spinner at once.
        if (streamItems !=null && streamItems.size()>1) {
            swipeRefreshLayout.setRefreshing(false);
        }

        streamRecyclerAdapter = new StreamRecyclerAdapter("FollowingFragment", this,streamItems);
        // Two spans per row; the adapter's spanSizeLookup decides how many spans each item takes.
        GridLayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, streamFragment);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(streamRecyclerAdapter);

        // This runs after the adapter exists, because setLastPosition needs it, and it overrides
        // the spinner state chosen above. The keys match onSaveInstanceState.
        if (savedInstanceState !=null) {
            if (savedInstanceState.getBoolean("snackbar_visible")) {
                showSnackbar();
            }
            swipeRefreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));
            streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isBuy is set only by the purchase paths in showAd, so unrelated results are not passed
        // to the purchase helper.
        if (purchaseHelper!=null && isBuy)
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);

        if (callbackManager!=null)
            callbackManager.onActivityResult(requestCode, resultCode, data);

        // Request code 4 matches openFollowSuggestions; a result other than OK leaves the stream
        // as it is.
        if (requestCode==4 && resultCode==Activity.RESULT_OK) {
            Logger.d("FollowingFragment", "onActivityResult ok");
            loadStream();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Logger.d("FollowingFragment", "onAttachFragment");
        if (childFragment instanceof DataFragment) {
            ((DataFragment)childFragment).setListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d("FollowingFragment", "onCreateView");

        accessType = "following";

        View v =  inflater.inflate(R.layout.content_following_recycler_view, container, false);
        return v;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseHelper!=null) {
            purchaseHelper.destroy();
        }
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are read back in onActivityCreated; the snackbar flag is false when no
        // snackbar exists.
        outState.putBoolean("snackbar_visible", snackbar!=null&&snackbar.isShown());
        outState.putBoolean("refreshing", swipeRefreshLayout.isRefreshing());
        outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before any activity result arrives, since onActivityResult forwards to it
        // only when it is non-null.
        callbackManager = CallbackManager.Factory.create();

        authButton = (LoginButton) view.findViewById(R.id.authButton);
        authButton.setPermissions(FbHelper.READ_PERMISSIONS);
        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                // If the email permission was denied in this login, the Facebook session is logged
                // out and email sign-up opens instead. Otherwise the access token goes to fbLogin.
                Set<String> permissions = result.getRecentlyDeniedPermissions();
                if (permissions.contains("email")) {
                    postAnalytics(new AppAnalytics("signup","no_email_fb", "FollowingFragment", deviceId));
                    LoginManager.getInstance().logOut();
                    ((BaseNonSlidingActivity)getActivity()).showEmailSignup("FollowingFragment");
                } else {
                    postAnalytics(new AppAnalytics("signup","email_signup_fb", "FollowingFragment", deviceId));
                    ((BaseNonSlidingActivity)getActivity()).fbLogin(result.getAccessToken().getToken(),"email_signup_fb", "FollowingFragment");
                }

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        view.findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity)getActivity()).showLoginDialog("FollowingFragment_overlay");
            }
        });

        // The sign-up overlay is hidden once a session exists.
        view.findViewById(R.id.signup_layout).setVisibility(session.isExists()?View.GONE:View.VISIBLE);

    }

    @Override
    public void onLoadStart(boolean refresh) {
        Logger.d("FollowingFragment", "onLoadStart refresh:"+refresh);
        // Paging loads show the adapter's loading state; forced reloads rely on the swipe spinner
        // instead.
        if (!refresh) {
            streamRecyclerAdapter.setLoading(true);
            streamRecyclerAdapter.notifyDataSetChanged();
        }

        // Each load start spawns a new background thread that calls getUnreadCount(true) off the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getUnreadCount(true);
            }
        }).start();
    }

    @Override
    public void scrollToTop() {
        if (recyclerView!=null) {
            // Exceptions from scrolling are printed and not rethrown to the caller.
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("FollowingFragment", "setUserVisibleHint:"+isVisibleToUser+" notLoaded:"+notLoaded);
        if (isVisibleToUser) {
            // Loads at most once per deferral: notLoaded is cleared before loading, so later
            // visibility changes do not reload.
            if (notLoaded) {
                notLoaded = false;
                loadStream();
            }

        }
    }

    @Override
    public void show(String id, BaseModel model, int view) {
        switch (view) {
            // Facebook login item
            case 9:
                // Clicking the LoginButton starts the Facebook login, whose result reaches the
                // callback registered in onViewCreated.
                authButton.performClick();
                postAnalytics(new AppAnalytics("signup","facebook_login", "FollowingFragment", deviceId));
                break;

            // e-mail login item
            case 10:
                ((BaseNonSlidingActivity)getActivity()).showEmailSignup("FollowingFragment");
                break;

            default:
                super.show(id,model,view);
                break;
        }
    }

    @Override
    public void showAd(String id, View view, Feature feature) {
        // A null action matches neither purchase string and falls through to the term check.
        String action = feature.getAction();
        if ("feature_buy".equals(action)) {
            if (purchaseHelper!=null) {
                // Marks the next activity result as belonging to the purchase flow, so
                // onActivityResult hands it to purchaseHelper.
                isBuy = true;
                ((BaseNonSlidingActivity) getActivity()).buyUpgrade("FollowingFragment", purchaseHelper, feature.getTerm());
            }
        } else if ("feature_purchase".equals(action)) {
            ((BaseNonSlidingActivity) getActivity()).showBuyDialog(BaseNonSlidingActivity.getUpgrade(getActivity(), feature.getTerm()), new BaseNonSlidingActivity.UpgradeBuyClickListener(feature.getTerm()) {
                @Override
                public void buy(String term) {
                    isBuy = true;
                    ((BaseNonSlidingActivity) getActivity()).buyUpgrade("FollowingFragment", purchaseHelper, term);
                }
            }, "FollowingFragment");

        } else if (FollowSuggestionsActivity.class.getName().equals(feature.getTerm())) {
            openFollowSuggestions();
        } else {
            super.showAd(id,view,feature);
        }
    }

    @Override
    public void onLoadEnd(boolean refresh, boolean success) {
        Logger.d("FollowingFragment", "onLoadEnd  success:"+success);
        // refresh together with success means a forced reload that succeeded. Only then is
        // paging reset and the placeholder put back at the head.
        if (refresh && success) {
            scrollListener.reset();

            if (session.isExists()) {
                streamItems.add(0, placeholderItem);
            }
        }
        swipeRefreshLayout.setRefreshing(false);
        streamRecyclerAdapter.setLoading(false);
        streamRecyclerAdapter.notifyDataSetChanged();

        // Any earlier snackbar is dismissed first; a new one is requested only for a failed forced
        // reload.
        if (snackbar!=null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        if (!success && refresh) {
            showSnackbar();
        }

        // Example: a successful reload with no content leaves [placeholder], size 1, so the empty
        // layout shows. Without a session the list is empty, size 0, and it shows too. A failed
        // reload always hides it.
        if (refresh && success && streamRecyclerAdapter.getItems().size()<=1) {
            noActivityLayout.setVisibility(View.VISIBLE);
        } else {
            noActivityLayout.setVisibility(View.GONE);
        }
    }
}
