package com.melrodor.android360.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o0_2;

import app.features.DeviceUtils;

import com.google.android.material.tabs.TabLayout;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.explore.ConnectionFragment;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

/**
 * Two-tab screen listing a user's followers (tab 0) and the users they follow (tab 1). The tabs
 * are changed only through the tab strip and the two header buttons, not by swiping.
 */
public class ConnectionsActivity extends BaseNonSlidingActivity {

    private long userId;

    private boolean openedFromLink;

    private NonSwipeableViewPager viewPager;

    private TabLayout tabLayout;

    private View followingSelector;

    private View followersSelector;

    private String[] tabTitles;

    private int tabIndex;


    /**
     * Unknown indices are tracked as the followers screen, matching tab 0.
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

    private void updateSelectorBackground(int page) {

        // Only the selected page's header button gets the ring; the other one has its background
        // cleared with 0.
        followersSelector.setBackgroundResource(page == 0 ? R.drawable.background_circle_black_border_thick : 0);

        followingSelector.setBackgroundResource(page == 1 ? R.drawable.background_circle_black_border_thick : 0);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }


    public void selectTab(int page) {

        // A failure to select the tab is only logged, and the header rings still update to the
        // requested page.
        try {
            tabLayout.z(page).l();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        updateSelectorBackground(page);

    }

    @Override
    public void onBackPressed() {

        // Back from the second tab returns to the first instead of closing.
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


        // The default is the signed-in user, used when the link has no usable id.
        userId = session.getUser_id();

        if (Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.ConnectionsActivity".equals(action)) {
            openedFromLink = true;

            final Uri uri = intent.getData();
            if (uri != null) {


                String path = uri.getPath();

                String[] parts = path.split("/");


                // The last path segment is read as the user id; a segment that is not a number
                // keeps the signed-in user's id. For example, "/connections/42" gives userId 42.
                if (parts.length > 0) {

                    try {
                        userId = Long.parseLong(parts[parts.length - 1]);

                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }

                }

                Logger.d("ConnectionsActivity", "path:"+ path + " user_id:"+userId);

                String following = uri.getQueryParameter("following");

                // Any "following" value other than "false" or "0" opens the following tab, so
                // "following=1" and "following=yes" both do.
                if(following!=null && !"false".equals(following) && !"0".equals(following)){

                    tabIndex=1;
                }
            }

        } else {

            userId = intent.getLongExtra("user_id", 0);
            if (userId == 0)
                userId = session.getUser_id();

            // "activeFragment" picks the starting tab, 0 being followers.
            tabIndex=intent.getIntExtra("activeFragment", 0);

        }


        ConnectionsPagerAdapter connectionsPagerAdapter = new ConnectionsPagerAdapter(getSupportFragmentManager());


        viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        viewPager.setSwipeEnabled(false);
        viewPager.setSmoothScrollEnabled(false);


        viewPager.setAdapter(connectionsPagerAdapter);


        tabLayout = (TabLayout) findViewById(R.id.indicator);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.h(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void b(TabLayout.Tab tab) {
                super.b(tab);

                // tabIndex follows the visible tab so that onResume tracks the right screen.
                tabIndex=tab.g();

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

        // The selector views are looked up before this call because selectTab updates their
        // backgrounds.
        selectTab(tabIndex);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTrackingScreen(tabIndex);
    }

    private class ConnectionsPagerAdapter extends o0_2 {

        public ConnectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment s(int position) {

            if (position == 0) {

                // Connection type 1 lists followers and type 2 lists following, both for userId.
                ConnectionFragment followersFragment = ConnectionFragment.newInstance(1, userId);

                return followersFragment;

            } else {

                ConnectionFragment followingFragment = ConnectionFragment.newInstance(2, userId);

                return followingFragment;

            }
        }

        @Override
        public int d() {
            return 2;
        }

        @Override
        public CharSequence f(int position) {
            // Modulo keeps the lookup inside the title array even if it holds fewer than two
            // entries.
            return tabTitles[position % tabTitles.length].toUpperCase();
        }
    }
}
