package com.melrodor.android360.activities;

import android.content.Intent;
import android.view.View;

import com.melrodor.android360.R;

/**
 * The base of the screens that were reached from the app's side menu. The side menu itself (the
 * sliding-menu library under com/slidingmenu) is not in this build, so a screen's content fills
 * the window and the menu entries are reached from the screens instead.
 */
public class BaseSlidingActivity extends BaseNonSlidingActivity {

    protected CharSequence mTitle;

    /** The side menu entry of this screen; kept for the menu. */
    protected int sidebarSelection;

    /** The screen's own layout, shown as its content. */
    public void addContentView(int layoutResID) {
        // Replaces the whole window content, since there is no menu to keep beside it.
        setContentView(layoutResID);
    }

    public void showSidebarSelection(int position) {
        sidebarSelection = position;
    }

    /** Nothing to close while the side menu is not built. */
    public void closeDrawer() {
    }

    public void showExplore(View v) {
        showExplore();
    }

    public void showUpgrades(View v) {
        // The package restriction makes only this app's activity answer the action name.
        startActivity(new Intent("com.melrodor.android360.activities.UpgradesActivity").setPackage(getPackageName()), true);
    }

    /** The side menu shows how many upgrades are left; nothing to update while it is not built. */
    public void updateSidebarUpgradeCount() {
    }

    public void showProgress() {
        // No title, only the loading text.
        showProgress(null, getString(R.string.loading));
    }
}
