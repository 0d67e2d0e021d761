/*
 * Shows two panorama lists in a pager linked to a tab strip, with page 0 for the offline list and
 * page 1 for the unstitched list. Activity results, back presses, refresh requests and the select
 * menu item go to whichever child matches currentPos. In this class, only showSelectedFragment
 * changes currentPos, and it also rebuilds the options menu. The nested adapter creates both
 * children and keeps the two fields pointing at the fragments the pager really holds.
 * activeFragment stores the requested page until the pager exists.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.cf;
import android.support.v4.app.Fragment;
import android.support.v4.app.ba;
import android.support.v4.app.bl;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.R;
import com.melrodor.android360.views.NonSwipeableViewPager;

public class MyPanoramasFragment extends Fragment {
    /**
     * Static and filled in onCreateView, so getPageTitle relies on the view having been created
     * first.
     */
    static String[] titles;
    private static final String TAG = MyPanoramasFragment.class.getSimpleName();


    private static final int NUM_PAGES = 2;
    public static final int FRAGMENT_OFFLINE = 0;
    public static final int FRAGMENT_UNSTITCHED = 1;

    /**
     * 0 means the offline page and 1 the unstitched page; back, result, menu and refresh routing
     * all branch on it.
     */
    int currentPos = 0;

    NonSwipeableViewPager mPager;
    TabLayout indicator;
    private int activeFragment;

    PanoramasFragment unstitchedFragment;
    OfflineFragment offlineFragment;


    public int getActiveFragment() {
        return activeFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mPager is set here and any page requested through
        // setActiveFragment before the view existed is applied now.
        mPager.setCurrentItem(activeFragment);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the unstitched page gets the result forwarded; any other position falls back to
        // default handling.
        if (currentPos == 1) {
            unstitchedFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when the offline child consumed the press; false tells the caller to
     * handle back itself.
     */
    public boolean onBackPressed() {
        if (currentPos == 0 && offlineFragment != null) {
            return offlineFragment.onBackPressed();
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout holding the tab indicator and the pager.
        ViewGroup rootView
                = (ViewGroup) inflater
                .inflate(R.layout.fragment_project_list, container, false);

        titles = getResources().getStringArray(R.array.titles_mypanoramas);

        mPager = (NonSwipeableViewPager) rootView.findViewById(R.id.pager);
        mPager.setSwipeEnabled(true);
        // The adapter constructor hands mPager to the offline child, so mPager must be assigned
        // before this line.
        MyAdapter adapter = new MyAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);

        indicator = (TabLayout) rootView.findViewById(R.id.indicator);

        indicator.setupWithViewPager(mPager);
        indicator.a(new cf(mPager));


        // Without this, neither onPrepareOptionsMenu nor onOptionsItemSelected would be called for
        // this fragment.
        setHasOptionsMenu(true);


        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.menu_select) {

            // Multi-select happens on the offline child, and swiping is turned off so the pager
            // stays on that page while selecting.
            offlineFragment.showMultiSelect();
            mPager.setSwipeEnabled(false);

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        MenuItem mi = menu.findItem(R.id.menu_select);
        // This only hides the item on page 1 and never makes it visible again, so the menu must be
        // rebuilt when the page changes.
        if (mi != null && mi.isVisible()) {

            if (currentPos == 1) {
                mi.setVisible(false);
            }

        }

    }

    public void refresh() {

        if (currentPos == 0) {

            if (offlineFragment != null)
                offlineFragment.refreshPanoramas();

        } else {
            if (unstitchedFragment != null)
                unstitchedFragment.refreshPanoramas();
        }

    }

    public void setActiveFragment(int activeFragment) {
        this.activeFragment = activeFragment;

        // Errors are printed and swallowed, but the field is already updated, so onActivityCreated
        // can still apply the page.
        try {
            if (mPager != null) {
                mPager.setCurrentItem(activeFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both pages are built once in the constructor and getItem hands back those same instances;
     * instantiateItem stores the fragment the pager actually shows, including one restored by the
     * fragment manager, so offlineFragment and unstitchedFragment keep pointing at what the pager shows.
     */
    class MyAdapter extends bl {

        /**
         * Runs once per onCreateView; only the offline child receives the pager and tab strip.
         */
        public MyAdapter(ba fm) {
            super(fm);

            offlineFragment = new OfflineFragment();
            offlineFragment.setPager(mPager);
            offlineFragment.setIndicator(indicator);

            unstitchedFragment = new UnstitchedFragment();

        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base call may return a fragment the manager restored instead of the one getItem
            // built, so the fields are reassigned from it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                offlineFragment = (OfflineFragment) fragment;
            } else {
                unstitchedFragment = (PanoramasFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return offlineFragment;
            } else {
                return unstitchedFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps positions past the array length, so with two titles position 2
            // reads titles[0].
            return titles[position % titles.length].toUpperCase();
        }
    }

    /**
     * For example, id 1 sets currentPos to 1, the rebuilt menu hides the select item, and refresh
     * reloads the unstitched list.
     */
    void showSelectedFragment(int id) {
        currentPos = id;


        getActivity().supportInvalidateOptionsMenu();


        refresh();


    }


}
