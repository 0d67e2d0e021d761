package com.melrodor.android360.activities;

import android.support.design.widget.cb;
import android.support.design.widget.ce;
import android.support.v4.view.ViewPager;

/**
 * Keeps the pager in step with tabs, then records the selected position and reports the screen
 * view.
 */
class TabSelectionListener extends ce {
    final UpgradesActivity activity;

    TabSelectionListener(UpgradesActivity activity, ViewPager pager)
    {
        super(pager);
        this.activity = activity;
    }

    @Override
    public void onTabSelected(cb tab)
    {
        super.onTabSelected(tab);
        // Must be set before sendScreenView, which reads it.
        this.activity.currentPos = tab.c();
        this.activity.sendScreenView(this.activity.currentPos);
    }
}
