/*
 * Shows the followers and contributors of a place in the same two-page, non-swipeable layout as
 * the user connections screen, with the second button relabelled. The place id and starting tab
 * come from a deep link's path and "contributors" query or from the "place_id" and
 * "activeFragment" extras. selectTab keeps the selected tab and selector highlight together, and
 * each tab change or resume reports a tracked screen.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.features.DeviceUtils;

import com.google.android.material.tabs.TabLayout;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.explore.ConnectionFragment;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

public class ConnectionsPlaceActivity extends BaseNonSlidingActivity {

    /**
     * Stays 0 when the link path does not end in a number or the "place_id" extra is missing.
     */
    private long placeId;

    private boolean openedFromLink;

    private NonSwipeableViewPager viewPager;

    private TabLayout tabLayout;

    private View contributorsSelector;

    private View followersSelector;

    private String[] tabTitles;

    /**
     * Current page, 0 for followers and 1 for contributors; written by the tab listener and read
     * on resume.
     */
    private int tabIndex;

    /**
     * Any index other than 1 is tracked as the followers screen.
     */
    private void updateTrackingScreen(int tabIndex) {
        switch (tabIndex) {
            case 0:
                AlriZa360App.trackScreen(this, "PlaceFollowersFragment");

                break;
            case 1:
                AlriZa360App.trackScreen(this, "PlaceContributorsFragment");


                break;

            default:
                AlriZa360App.trackScreen(this, "PlaceFollowersFragment");

                break;
        }
    }

    /**
     * Resource 0 clears a background, so at most one selector is ringed; a page other than 0 or 1
     * rings neither.
     */
    private void updateSelectorBackground(int page) {

        followersSelector.setBackgroundResource(page == 0 ? R.drawable.background_circle_black_border_thick : 0);

        contributorsSelector.setBackgroundResource(page == 1 ? R.drawable.background_circle_black_border_thick : 0);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }


    /**
     * getTabAt returns null for an index outside the two tabs; the exception is printed and the
     * selectors are still updated.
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

        // On the contributors page, back returns to followers instead of closing the screen.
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

        tabTitles = getResources().getStringArray(R.array.connections_place_stream_types);

        final Intent intent = getIntent();
        final String action = intent.getAction();


        if (Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.ConnectionsPlaceActivity".equals(action)) {
            openedFromLink = true;

            final Uri uri = intent.getData();
            if (uri != null) {


                String path = uri.getPath();

                String[] parts = path.split("/");


                // "/".split("/") yields no parts, so this check avoids index -1; "/places/7" gives
                // place 7, while a non-numeric last part keeps placeId at 0.
                if (parts.length > 0) {

                    try {
                        placeId = Long.parseLong(parts[parts.length - 1]);

                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }

                }

                Logger.d("ConnectionsPlaceActivity", "path:"+ path + " user_id:"+ placeId);

                String following = uri.getQueryParameter("contributors");

                // Any value but "false" or "0" opens the contributors tab, e.g. "?contributors=1";
                // a missing parameter keeps tab 0.
                if(following!=null && !"false".equals(following) && !"0".equals(following)){

                    tabIndex=1;
                }
            }

        } else {

            // Explicit starts pass the place and page as extras, both defaulting to 0.
            placeId = intent.getLongExtra("place_id", 0);

            tabIndex=intent.getIntExtra("activeFragment", 0);

        }


        ConnectionsPlacePagerAdapter connectionsPagerAdapter = new ConnectionsPlacePagerAdapter(getSupportFragmentManager());


        viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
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

        ((TextView)findViewById(R.id.following_text)).setText(R.string.contributors);

        findViewById(R.id.following).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectTab(1);

            }
        });

        followersSelector = findViewById(R.id.selector0);
        contributorsSelector = findViewById(R.id.selector1);

        // Called after both selectors are found, since updateSelectorBackground uses them.
        selectTab(tabIndex);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTrackingScreen(tabIndex);
    }

    private class ConnectionsPlacePagerAdapter extends FragmentPagerAdapter {

        public ConnectionsPlacePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // placeId is read when the pager creates the page, after onCreate has resolved it.
            if (position == 0) {

                ConnectionFragment followersFragment = ConnectionFragment.newInstance(3, placeId);

                return followersFragment;

            } else {

                ConnectionFragment contributorsFragment = ConnectionFragment.newInstance(4, placeId);

                return contributorsFragment;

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
