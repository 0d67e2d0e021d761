/*
 * Builds a two-tab pager from the notification_types titles: NewsFragment first, then the
 * app-updates fragment. Fragments reach back through NotificationsInterface for the API client,
 * the upgrades screen and the news tab's title count.
 */
package com.melrodor.android360.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.fragments.notifications.AppUpdatesFragment_;
import com.melrodor.android360.fragments.notifications.NewsFragment;
import com.melrodor.android360.fragments.notifications.NotificationsInterface;

/**
 * The notifications screen: the user's news (NewsFragment, which marks them read) and the app's
 * updates (AppUpdatesFragment) in two tabs; the news tab names how many were unread.
 */
public class NotificationsActivity extends BaseActivity implements NotificationsInterface {

    /** The older API client the app updates tab uses; NotificationsActivity_ injects it. */
    public TmApiClient tmApi;

    private TabLayout tabs;
    private String[] titles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // Falls back to the generated singleton when nothing was injected, so getApiClient does
        // not return null.
        if (tmApi == null)
            tmApi = TmApiClient_.getInstance_(this);

        titles = getResources().getStringArray(R.array.notification_types);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Tab 0 is the news and every other position is the app updates; getCount limits
                // it to two.
                return position == 0 ? new NewsFragment() : AppUpdatesFragment_.builder().build();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The notification_types array needs at least two entries, one for each tab.
                return titles[position];
            }
        });
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, "Notifications");
    }

    /** How many of the news were unread when they came. */
    public void setUnreadCount(int count) {
        updateActionbarNotificationCount(count);
    }

    @Override
    public void updateActionbarNotificationCount(int count) {
        // With a count above 0 the first tab reads x_new, formatted with its title and the count;
        // 0 or below restores the plain title. tabs is set in onCreate, so calls must come after
        // it.
        tabs.getTabAt(0).setText(count > 0 ? getString(R.string.x_new, titles[0], count) : titles[0]);
    }

    @Override
    public TmApiClient getApiClient() {
        return tmApi;
    }

    @Override
    public void showUpgrades() {
        showUpgrades(null);
    }
}
