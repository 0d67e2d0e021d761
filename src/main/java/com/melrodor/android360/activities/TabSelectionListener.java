/*
 * Lets the parent listener move the pager to the chosen tab's page, then records that tab's index
 * and reports a screen view for it.
 */
package com.melrodor.android360.activities;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

class TabSelectionListener extends TabLayout.ViewPagerOnTabSelectedListener {
    final UpgradesActivity activity;

    TabSelectionListener(UpgradesActivity activity, ViewPager pager)
    {
        super(pager);
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        super.onTabSelected(tab);
        // onBackPressed reads currentPos, so it must be updated here before sendScreenView runs.
        this.activity.currentPos = tab.getPosition();
        this.activity.sendScreenView(this.activity.currentPos);
    }
}
