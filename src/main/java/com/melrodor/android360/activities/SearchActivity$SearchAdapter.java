/*
 * Supplies the search screen's pager with one or two pages, panoramas search and people search,
 * taking its page count and disabled flags from the enclosing SearchActivity. Every fragment it
 * creates or gets back from the fragment manager is written into the activity's
 * searchPanoramasFragment or searchPeopleFragment field, and that is how the activity later
 * reaches the pages to run searches and update results.
 */
package com.melrodor.android360.activities;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melrodor.android360.fragments.search.SearchFragment;
import com.melrodor.android360.fragments.search.SearchPanoramasFragment;
import com.melrodor.android360.fragments.search.SearchPeopleFragment;

class SearchActivity$SearchAdapter extends FragmentPagerAdapter {
    final SearchActivity this$0;

    public SearchActivity$SearchAdapter(SearchActivity searchActivity, FragmentManager fm) {
        super(fm);
        this.this$0 = searchActivity;
    }

    /**
     * Returns 0, 1 or 2, as counted from the two disabled flags in onCreate.
     */
    public int getCount() {

        return this.this$0.searchCount;
    }

    public Fragment getItem(int pager) {
        SearchFragment fragment;

        // With two pages, position 0 is panoramas and 1 is people; with one page, the only page is
        // whichever kind is not disabled, whatever the position.
        if (this.this$0.searchCount == 2) {
            if (pager == 0) {
                this.this$0.searchPanoramasFragment = new SearchPanoramasFragment();
                fragment = this.this$0.searchPanoramasFragment;
            } else {
                this.this$0.searchPeopleFragment = new SearchPeopleFragment();
                fragment = this.this$0.searchPeopleFragment;

            }
        } else if (!this.this$0.panoDisabled) {
            this.this$0.searchPanoramasFragment = new SearchPanoramasFragment();
            fragment = this.this$0.searchPanoramasFragment;
        } else {
            this.this$0.searchPeopleFragment = new SearchPeopleFragment();
            fragment = this.this$0.searchPeopleFragment;
        }

        return fragment;
    }

    /** A fragment restored after recreation comes back without getItem, so it is stored here. */
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof SearchPanoramasFragment)
            this.this$0.searchPanoramasFragment = (SearchPanoramasFragment) fragment;
        else if (fragment instanceof SearchPeopleFragment)
            this.this$0.searchPeopleFragment = (SearchPeopleFragment) fragment;
        return fragment;
    }

    /**
     * Titles come from the activity's static titles array, index 0 for panoramas and 1 for people,
     * the same mapping getItem uses.
     */
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        if (this.this$0.searchCount == 2)
            return SearchActivity.titles[position % SearchActivity.titles.length].toUpperCase();
        else
            return this.this$0.panoDisabled ? SearchActivity.titles[1].toUpperCase() : SearchActivity.titles[0].toUpperCase();

    }
}
