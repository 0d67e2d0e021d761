/*
 * Supplies the two upgrade pages to the pager and names them from UpgradesActivity.titles. The
 * constructor creates both UpgradesFragment instances and stores them on the activity, which lets
 * initUpgrades refresh them later.
 */
package com.melrodor.android360.activities;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import upgrades.UpgradesFragment;

class UpgradesPagerAdapter extends FragmentPagerAdapter
{
    final UpgradesActivity activity;

    public UpgradesPagerAdapter(UpgradesActivity activity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.activity = activity;
        activity.availableFragment = UpgradesFragment.newInstance(activity, 0);
        activity.activatedFragment = UpgradesFragment.newInstance(activity, 1);
    }
    
    @Override
    public int getCount()
    {
        return 2;
    }

    @Override
    public Fragment getItem(int position)
    {
    	Fragment f = null;
    	
    	switch(position){
    		case 0: f = this.activity.availableFragment; break;
    		case 1: f = this.activity.activatedFragment; break;
    	}
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // The modulo keeps the index inside the array. For example, with a single title, position
        // 1 wraps back to index 0.
        return UpgradesActivity.titles[(position % UpgradesActivity.titles.length)].toUpperCase();
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }
}
