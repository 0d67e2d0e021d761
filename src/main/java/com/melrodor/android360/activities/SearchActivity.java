/*
 * Runs the search screen: a text field in the action bar sends a query to a panoramas search page,
 * a people search page, or both as tabs, depending on two preference flags read in onCreate. The
 * pager adapter stores the page fragments in this activity's fields, and performSearch passes the
 * query only to the fragment of the selected tab, or to the single page. The activity also acts as
 * the listener for those pages: it opens panoramas, profiles, comments and locations in other
 * activities. It posts favourite and follow changes through the API client, updating the list
 * first and, for favourites, putting the old count back if the request fails.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.alriza.api.Observer;

import com.alriza.api.models.Activity;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.votes.VotesPostResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.fragments.connections.ConnectionsInterface;
import com.melrodor.android360.fragments.explore.StreamAdapter;
import com.melrodor.android360.fragments.search.SearchPanoramasFragment;
import com.melrodor.android360.fragments.search.SearchPeopleFragment;
import com.melrodor.android360.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchActivity extends BaseNonSlidingActivity implements ConnectionsInterface,
        StreamAdapter.OnStreamActivityEventListener {
    private static String TAG = "SearchActivity";

    /** The older API client, which SearchActivity_ injects. */
    public TmApiClient tmApi;

    /**
     * Index of the last selected tab, 0 for panoramas or 1 for people; only the tab listener sets
     * it, so it stays 0 until a tab is selected.
     */
    int selectedPage;

    EditText search;
    private ImageButton cancelSearch;

    /**
     * Null until the pager creates or restores that page.
     */
    SearchPanoramasFragment searchPanoramasFragment;
    SearchPeopleFragment searchPeopleFragment;
    /**
     * Initial query from the launching intent's "search_term" extra, if there is one.
     */
    String term;

    /**
     * Sent as the access type with follow and unfollow requests; it has the same value as TAG.
     */
    private static String ACCESS_TYPE = TAG;

    /**
     * Read from preferences in onCreate; a true flag removes that page from the pager.
     */
    boolean panoDisabled;
    boolean userDisabled;

    /**
     * Number of enabled pages, 0 to 2, and also the adapter's page count; a value of 2 turns on
     * the tabs and per-tab routing in performSearch.
     */
    int searchCount;
    /**
     * Page titles loaded in onCreate and kept static so the adapter can read them; index 0 is
     * panoramas and 1 is people.
     */
    static String[] titles;

    /**
     * Tab positions, which apply only when both pages are shown.
     */
    private static final int SEARCH_PANO = 0;
    private static final int SEARCH_USER = 1;

    /**
     * Shared callbacks for follow requests: the result is discarded and an error is only printed.
     */
    private static final Consumer<Object> IGNORE_RESULT = new Consumer<Object>() {
        @Override
        public void accept(Object response) {
        }
    };

    private static final Consumer<Throwable> LOG_ERROR = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable e) {
            e.printStackTrace();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alriza_search);


        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setCustomView(R.layout.ab_search);

        // Each enabled kind adds one page, so both enabled gives two tabs and one disabled gives a
        // single page.
        panoDisabled = prefs.getBoolean("is_search_pano_disabled", false);
        userDisabled = prefs.getBoolean("is_search_user_disabled", false);

        if (!panoDisabled)
            searchCount++;
        if (!userDisabled)
            searchCount++;

        search = (EditText) ab.getCustomView().findViewById(R.id.search_term);

        // With one page, the hint names that page's kind; with two, it starts on panoramas to
        // match tab 0, and the tab listener changes it after that.
        if (searchCount != 2)
            search.setHint(panoDisabled?R.string.search_users:R.string.search_panoramas);
        else
            search.setHint(R.string.search_panoramas);

        // Loaded before the adapter is attached, because getPageTitle reads it when the tabs are
        // built from the pager.
        titles = getResources().getStringArray(R.array.search_titles);

        term = getIntent().getStringExtra("search_term");

        final SearchActivity$SearchAdapter adapter = new SearchActivity$SearchAdapter(this, getSupportFragmentManager());

        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        // The ViewPager listener base keeps tab clicks switching pages; the override also records
        // the position for performSearch and updates the hint.
        tabs.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                selectedPage = tab.getPosition();

                search.setHint(selectedPage == SEARCH_PANO? R.string.search_panoramas:R.string.search_users);
            }
        });

        // A single page needs no tab strip.
        if (searchCount != 2)
            tabs.setVisibility(View.GONE);
        else
            tabs.setVisibility(View.VISIBLE);

        cancelSearch = (ImageButton) ab.getCustomView().findViewById(R.id.cancel_search);
        cancelSearch.setOnClickListener(new ClearSearchListener());

        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int keyCode, KeyEvent event) {

                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Only key-down events count, so one press searches once and not again on
                    // key-up; returning true consumes the event.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            // Perform action on key press
                            String value = search.getText().toString();
                            performSearch(value);

                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Handles the on-screen keyboard's search action; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String value = search.getText().toString();
                    performSearch(value);
                    handled = true;
                }
                return handled;
            }

        });

        // The delay gives the pager time to instantiate its pages, since performSearch skips any
        // page fragment that is still null.
        if (!TextUtils.isEmpty(term)) {
            // Search the passed term after a short delay
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    search.setText(term);
                    performSearch(term);

                }
            }, 500);

        }

    }

    /**
     * Hides the keyboard, then routes the query. With two pages, only the fragment of the selected
     * tab searches. With one page, the panoramas fragment searches unless panoramas are disabled,
     * and otherwise the people fragment does. A fragment not yet created is skipped, so the query
     * goes nowhere for it.
     */
    public void performSearch(String value) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (searchCount == 2) {
            if (searchPanoramasFragment != null && selectedPage == SEARCH_PANO) {
                searchPanoramasFragment.search(value);
            }

            if (searchPeopleFragment != null && selectedPage == SEARCH_USER) {
                searchPeopleFragment.search(value);
            }
        } else {
            if (searchPanoramasFragment != null && !panoDisabled) {
                searchPanoramasFragment.search(value);
            } else if (searchPeopleFragment != null) {
                searchPeopleFragment.search(value);
            }
        }
    }

    class ClearSearchListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {

            clearSearch();
        }
    }

    /**
     * Empties the field and reopens the keyboard so a new query can be typed at once; if the input
     * service is missing, that is only logged.
     */
    final void clearSearch() {
        search.setText("");
        search.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            Logger.d(TAG, "Show keyboard");
            imm.showSoftInput(search, 0);
        } else {
            Logger.d(TAG, "Could not open keyboard");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            // Up finishes the screen and plays the back transition, the same as the back key.
            case android.R.id.home:
                finish();
                transitionOnBackPressed();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Forwards a new count and marked state for one panorama to the panoramas page's list.
     */
    public void updateFavCountInList(long id, int likes, boolean mark) {
        searchPanoramasFragment.updateFaves(id, likes, mark);

    }

    /**
     * Optimistic like: the list shows the new count before the request is sent. For likes 4, the
     * list shows 5 and marked; on success it takes the server's vote count, and on error it goes
     * back to 4, unmarked, with a toast.
     */
    public void addFav(final long id, final int likes) {
        final int fav = likes + 1;
        try {
            updateFavCountInList(id, fav, true);

            // Observed on the main thread because the callbacks change the list.
            _subscriptions.add(app.tmApi.postVote(id, TAG, "", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<VotesPostResponse>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            updateFavCountInList(id, likes, false);
                            showAlriZaToast(getString(R.string.error_fav));
                        }

                        @Override
                        public void onNext(VotesPostResponse response) {
                            updateFavCountInList(id, response.getResponse().getVotes(), true);
                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of addFav: for likes 4, the list shows 3, unmarked. The success response is not used,
     * and on error the list returns to 4, marked, with a toast.
     */
    public void removeFav(final long id, final int likes) {
        int fav = likes - 1;
        try {

            updateFavCountInList(id, fav, false);

            _subscriptions.add(app.tmApi.deleteVote(id, TAG, "", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<BaseResponse>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            updateFavCountInList(id, likes, true);
                            showAlriZaToast(getString(R.string.error_unfav));
                        }

                        @Override
                        public void onNext(BaseResponse response) {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both favourite callbacks pass the count the panorama showed before the tap, and addFav or
     * removeFav works out the new count from it.
     */
    @Override
    public void favPanorama(Environment e) {
        int likes = e.getLikes();

        addFav(e.getId(), likes);
    }

    @Override
    public void unfavPanorama(Environment e) {
        int likes = e.getLikes();

        removeFav(e.getId(), likes);
    }

    @Override
    public void showEnvironment(Environment e) {

        // Started by action string; the environment travels as the "environment" extra, along with
        // type 0 and access type "search".
        final Intent intent = new Intent("com.melrodor.android360.activities.PanoramaViewActivity");

        intent.putExtra("environment", e);
        intent.putExtra("type", 0);
        intent.putExtra("access_type", "search");

        startActivity(intent);

    }

    @Override
    public void showComments(Activity act) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), InteractionsActivity.class);
        intent.putExtra("activity", act);

        startActivity(intent);
        transitionOnNewActivity();

    }

    @Override
    public void showAd(Feature feature) {
        // Only features whose action is "feature_tag" lead anywhere, to the tagged category; any
        // other action does nothing.
        String featureAction = feature.getAction();
        if ("feature_tag".equals(featureAction))
            showCategory(feature.getTag_id(), feature.getTitle());

    }

    @Override
    public void showPlace(Place place) {


    }

    @Override
    public void showEditActions(Environment e) {

    }

    public void unfollowUser(long target_id) {

        try {

            // Fire and forget: failure is only logged, so it is not reported and the
            // UI change in unfollow is not undone.
            _subscriptions.add(app.tmApi.deleteFollowers(target_id,
                    ACCESS_TYPE)
                    .subscribeOn(Schedulers.io())
                    .subscribe(IGNORE_RESULT, LOG_ERROR)
            );

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void showMoreActions(final Environment env) {


    }

    @Override
    public void showProfile(long user_id) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ProfileActivity.class);
        intent.putExtra("user_id", user_id);

        startActivity(intent);
        transitionOnNewActivity();


    }

    @Override
    public void showLocation(Environment e) {
        Intent intent = new Intent("com.melrodor.android360.activities.PanoramaLocationActivity");

        intent.putExtra("environment", e);


        startActivity(intent);
        transitionOnNewActivity();

    }

    /**
     * Returns the signed-in user's id from the session.
     */
    @Override
    public long getTargetUserId() {
        return session.getUser_id();
    }

    /**
     * Uses the same pattern as unfollowUser. No main-thread observation is needed, because the
     * shared callbacks touch no views.
     */
    public void followUser(long target_id) {
        try {

            _subscriptions.add(app.tmApi.postFollowers(target_id,
                    ACCESS_TYPE)
                    .subscribeOn(Schedulers.io())
                    .subscribe(IGNORE_RESULT, LOG_ERROR));


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * The request is sent and the people page is updated at once, without waiting for the reply;
     * with no people page, only a log line is written.
     */
    @Override
    public void follow(long user_id) {
        followUser(user_id);

        if (searchPeopleFragment != null) {
            Logger.d(TAG, "update ui followers");
            searchPeopleFragment.updateUiAfterFollow(user_id);
        } else {
            Logger.d(TAG, "followersFragment is null");
        }
    }

    @Override
    public void unfollow(long user_id) {
        unfollowUser(user_id);

        if (searchPeopleFragment != null) {
            Logger.d(TAG, "update ui following");
            searchPeopleFragment.updateUiAfterUnFollow(user_id);
        } else {
            Logger.d(TAG, "followingFragment is null");
        }

    }

    /**
     * Same as showProfile; the view argument is not used.
     */
    @Override
    public void showUserProfile(View v, long user_id) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ProfileActivity.class);
        intent.putExtra("user_id", user_id);

        startActivity(intent);
        transitionOnNewActivity();

    }

    /**
     * Plays the back transition after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionOnBackPressed();

    }
}
