/*
 * Shows a user's followers and following as two pages of a pager that cannot be swiped, switched
 * through the tab strip or two selector buttons. onCreate resolves the user and starting tab from
 * a deep link's path and query or from intent extras, then builds the pager and calls selectTab,
 * which keeps the selected tab and the selector highlight in step. Each tab change and each resume
 * reports the current tab as a tracked screen.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.features.DeviceUtils;

import com.google.android.material.tabs.TabLayout;
import com.alriza.api.Observer;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.users.FollowersPostResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.fragments.explore.ConnectionFragment;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

import io.reactivex.schedulers.Schedulers;

public class ConnectionsActivity extends BaseNonSlidingActivity {

    /** The older API client, which ConnectionsActivity_ injects. */
    public TmApiClient tmApi;

    private long userId;

    private boolean openedFromLink;

    private NonSwipeableViewPager viewPager;

    private TabLayout tabLayout;

    private View followingSelector;

    private View followersSelector;

    private String[] tabTitles;

    /**
     * Current page, 0 for followers and 1 for following; written by the tab listener and read on
     * resume for tracking.
     */
    private int tabIndex;


    /**
     * Any index other than 1 is tracked as the followers screen.
     */
    private void updateTrackingScreen(int tabIndex) {
        switch (tabIndex) {
            case 0:
                AlriZa360App.trackScreen(ConnectionsActivity.this, "ConnectionsFollowers");

                break;
            case 1:
                AlriZa360App.trackScreen(ConnectionsActivity.this, "ConnectionsFollowing");


                break;

            default:
                AlriZa360App.trackScreen(ConnectionsActivity.this, "ConnectionsFollowers");

                break;
        }
    }

    /**
     * Resource 0 clears a background, so at most one selector is ringed; a page other than 0 or 1
     * rings neither.
     */
    private void updateSelectorBackground(int page) {

        followersSelector.setBackgroundResource(page == 0 ? R.drawable.background_circle_black_border_thick : 0);

        followingSelector.setBackgroundResource(page == 1 ? R.drawable.background_circle_black_border_thick : 0);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }


    /**
     * getTabAt returns null for an index outside the two tabs, e.g. an "activeFragment" extra of
     * 5; the exception is printed and both selectors are then cleared.
     */
    public void selectTab(int page) {

        try {
            tabLayout.getTabAt(page).select();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        updateSelectorBackground(page);

    }

    @Override
    public void onBackPressed() {

        // On the following page, back returns to followers instead of closing the screen.
        if (viewPager != null && viewPager.getCurrentItem() >= 1) {

            selectTab(0);

        } else {

            super.onBackPressed();

            if (openedFromLink) {

                showExplore();

            }


        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.applyDimmedTransparentWindow(getWindow());
        setContentView(R.layout.activity_connections);

        tabTitles = getResources().getStringArray(R.array.connections_stream_types);

        final Intent intent = getIntent();
        final String action = intent.getAction();


        // Set first so a link whose path does not end in a number still shows the signed-in user.
        userId = session.getUser_id();

        if (Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.ConnectionsActivity".equals(action)) {
            openedFromLink = true;

            final Uri uri = intent.getData();
            if (uri != null) {


                String path = uri.getPath();

                String[] parts = path.split("/");


                // "/".split("/") yields no parts, so this check avoids reading index -1; for
                // "/users/42" the last part "42" becomes the user id, while "/users/abc" fails to
                // parse and keeps the session user.
                if (parts.length > 0) {

                    try {
                        userId = Long.parseLong(parts[parts.length - 1]);

                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }

                }

                Logger.d("ConnectionsActivity", "path:"+ path + " user_id:"+userId);

                String following = uri.getQueryParameter("following");

                // Any value but "false" or "0" opens the following tab, e.g. "?following=1" or
                // "?following=yes"; a missing parameter keeps tab 0.
                if(following!=null && !"false".equals(following) && !"0".equals(following)){

                    tabIndex=1;
                }
            }

        } else {

            userId = intent.getLongExtra("user_id", 0);
            if (userId == 0)
                userId = session.getUser_id();

            // Explicit starts choose the page with "activeFragment", 0 when absent.
            tabIndex=intent.getIntExtra("activeFragment", 0);

        }


        ConnectionsPagerAdapter connectionsPagerAdapter = new ConnectionsPagerAdapter(getSupportFragmentManager());


        viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        // With swiping off, pages change only through tab selection.
        viewPager.setSwipeEnabled(false);
        viewPager.setSmoothScrollEnabled(false);


        viewPager.setAdapter(connectionsPagerAdapter);


        tabLayout = (TabLayout) findViewById(R.id.indicator);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The base listener moves the pager to the chosen tab before the index is stored
                // and tracked.
                super.onTabSelected(tab);

                tabIndex=tab.getPosition();

                updateTrackingScreen(tabIndex);

            }
        });


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.followers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectTab(0);

            }
        });

        findViewById(R.id.following).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectTab(1);

            }
        });

        followersSelector = findViewById(R.id.selector0);
        followingSelector = findViewById(R.id.selector1);

        // Called after both selectors are found, since updateSelectorBackground uses them.
        selectTab(tabIndex);

    }

    public void followUser(long targetUserId) {
        // The request runs on the IO scheduler and its response is not used.
        app.api.postFollowers(targetUserId, "ConnectionsActivity").subscribeOn(Schedulers.io()).subscribe(new Observer<FollowersPostResponse>() {
            @Override
            public void onNext(FollowersPostResponse response) {
            }
        });
    }

    public void unfollowUser(long targetUserId) {
        app.api.deleteFollowers(targetUserId, "ConnectionsActivity").subscribeOn(Schedulers.io()).subscribe(new Observer<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTrackingScreen(tabIndex);
    }

    private class ConnectionsPagerAdapter extends FragmentPagerAdapter {

        public ConnectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // userId is read when the pager creates the page, after onCreate has resolved it.
            if (position == 0) {

                ConnectionFragment followersFragment = ConnectionFragment.newInstance(1, userId);

                return followersFragment;

            } else {

                ConnectionFragment followingFragment = ConnectionFragment.newInstance(2, userId);

                return followingFragment;

            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the position inside the title array, e.g. a one-entry array gives
            // both tabs the same title.
            return tabTitles[position % tabTitles.length].toUpperCase();
        }
    }
}
