/*
 * Hosts two video lists, a main list and an offline list, as pages of a non-swiping pager behind a
 * tab strip and two circle buttons. onCreate applies a dimmed transparent window and the layout.
 * initViews then wires the buttons and the adapter, and picks the starting tab from the fragment
 * extra. The adapter keeps the last fragment it built for each page so that onActivityResult can
 * pass results to both. selectedTab is written by tab changes and onNewIntent and reported as a
 * screen on resume; back returns from the offline page to the main page before closing.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.features.DeviceUtils;

import com.google.android.material.tabs.TabLayout;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.fragments.explore.VideosFragment;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

public class VideosActivity extends BaseNonSlidingActivity {

  private static final String TAG = "VideosActivity";
  private NonSwipeableViewPager viewPager;
  private TabLayout tabLayout;
  /**
   * Static, so all instances share one title array; initViews refills it before the adapter asks
   * for titles.
   */
  private static String[] streamTypes;
  private View videosSelector, offlineSelector;
  private int selectedTab;
  private VideosFragment videosFragment;
  private VideosFragment offlineFragment;
  private boolean fromNotification;

  private void initViews() {

    videosSelector = findViewById(R.id.selector0);
    offlineSelector = findViewById(R.id.selector1);

    findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });

    findViewById(R.id.videos).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        selectTab(0);

      }
    });

    findViewById(R.id.offline).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        selectTab(1);
      }
    });

    streamTypes = getResources().getStringArray(R.array.video_stream_types);

    Intent i = getIntent();

    // Either the notification action or a true from_notification extra marks the launch, which
    // makes back open the explore screen.
    if ("com.melrodor.android360.notification.VideosActivity".equals(i.getAction()) || getIntent().getBooleanExtra("from_notification", false)) {
      fromNotification = true;
    }

    VideosPagerAdapter adapter = new VideosPagerAdapter(getSupportFragmentManager());

    viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
    viewPager.setSwipeEnabled(false);
    viewPager.setSmoothScrollEnabled(false);
    viewPager.setAdapter(adapter);


    tabLayout = (TabLayout) findViewById(R.id.indicator);

    // Tabs are built from the adapter's pages, so the adapter has to be set first.
    tabLayout.setupWithViewPager(viewPager);

    // Defaults to the main page when no fragment extra is sent.
    selectedTab = i.getIntExtra("fragment", 0);

    //set the default tab after setting pager adapter
    tabLayout.getTabAt(selectedTab).select();

    // Registered after the initial select, so only later changes reach trackFragment here;
    // onResume covers the first page.
    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);

        selectedTab = tab.getPosition();

        trackFragment(selectedTab);

      }
    });
  }

  private class VideosPagerAdapter extends FragmentStatePagerAdapter {

    public VideosPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Parcelable saveState() {
      // Returning null means the adapter hands back no saved page state.
      return null;
    }

    @Override
    public int getCount() {
      return 2;//max no.of streamtypes
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return streamTypes[position % streamTypes.length].toUpperCase();

    }

    @Override
    public Fragment getItem(int position) {
      // Each call stores the new fragment, so the fields hold the latest instance of each page.
      // The empty argument builds the main list and offline builds the offline list.
      if (position == 0) {

        videosFragment = VideosFragment.newInstance("");
        return videosFragment;
      } else {
        offlineFragment = VideosFragment.newInstance("offline");

        return offlineFragment;
      }

    }
  }

  public void selectTab(int index) {
    try {
      tabLayout.getTabAt(index).select();
    } catch (Exception e) {
      e.printStackTrace();
    }

    updateSelector(index);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
    super.onActivityResult(requestCode, resultCode, data);

    // Every result goes to each page that has been created; a page not yet built receives nothing.
    if (videosFragment != null) videosFragment.onActivityResult(requestCode, resultCode, data);

    if (offlineFragment != null) offlineFragment.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, R.anim.slide_out_to_bottom);
  }

  @Override
  public void onBackPressed() {
    // From the offline page, back switches to the main page instead of closing.
    if (viewPager != null && viewPager.getCurrentItem() >= 1) {
      selectTab(0);
      return;
    }

    super.onBackPressed();

    if (fromNotification) {
      showExplore();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    DeviceUtils.applyDimmedTransparentWindow(getWindow());

    setContentView(R.layout.activity_360_videos);

    initViews();

  }

  /**
   * Index 1 reports the offline screen; any other index reports the main one.
   */
  private void trackFragment(int index) {
    switch (index) {
      case 1:
        AlriZa360App.trackScreen(this, "VideosOfflineFragment");
        break;
      default:
        AlriZa360App.trackScreen(this, "VideosFragment");
        break;
    }
  }

  private void updateSelector(int index) {
    // The chosen circle gets the thick border; resource 0 clears the other one's background.
    videosSelector.setBackgroundResource(index == 0 ? R.drawable.background_circle_black_border_thick : 0);
    offlineSelector.setBackgroundResource(index == 1 ? R.drawable.background_circle_black_border_thick : 0);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent so later getIntent calls see it.
    setIntent(intent);

    // Here the fallback is 1, the offline page, unlike the 0 used at creation: a repeat launch
    // with no extra opens offline. This select runs with the listener attached, so a page change
    // is tracked, but the circles are not updated.
    selectedTab = intent.getIntExtra("fragment", 1);

    tabLayout.getTabAt(selectedTab).select();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reports the current page each time the activity returns to the foreground.
    trackFragment(selectedTab);
  }
}
