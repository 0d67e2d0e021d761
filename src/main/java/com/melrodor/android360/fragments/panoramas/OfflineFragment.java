/*
 * Lists offline panorama photos read from a local database and tracks whether each has been
 * uploaded. onActivityCreated builds the list view with an adapter that shares the mPhotos list,
 * hands two progress receivers to mLbm, and starts a load through getOfflinePhotos. That load
 * either starts a sync service or reads the database on a background thread, and the photos are
 * then swapped into mPhotos on mHandler. If a session exists, getGuids marks each photo by whether
 * its guid is in the list returned by app.tmApi.getGuids. An action mode drives multi-select,
 * turning off pager swipes and hiding the tab indicator until it ends.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.aa;
import android.support.v7.a.ae;
import android.support.v7.view.b_2;
import android.support.v7.view.c_2;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alriza.api.reponses.users.GuidsResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.adapters.OfflinePhotosDbAdapter;
import com.melrodor.android360.adapters.OfflinePhotosListAdapter;
import com.melrodor.android360.fragments.dialogs.MilesDialogFragment;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.services.PanoramaUploadService;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

import e.a.b.a_2;
import e.n;

import java.util.ArrayList;

public class OfflineFragment extends PanoramasFragment {
    public static final String TAG = "OfflineFragment";
    /**
     * Non-null only while multi-select is active: showMultiSelect sets it and onDestroyActionMode
     * clears it, and several methods test it to tell whether selection mode is on.
     */
    b_2 mActionMode;
    OfflinePhotosListAdapter mListAdapter;
    /**
     * onActivityCreated gives this same list instance to mListAdapter, so updates must change its
     * contents in place rather than replace it.
     */
    ArrayList<OfflinePhoto> mPhotos;

    private OfflineUploadProgressReceiver uploadProgressReceiver;
    aa mLbm;
    OfflineSyncProgressReceiver mSyncReceiver;
    private OfflinePhotosDbAdapter mDBAdapter;
    private View emptyActivityView,emptyView;
    TabLayout indicator;
    NonSwipeableViewPager mPager;

    public void addOfflinePhotos() {
        // Stays null when there is no database adapter or the query throws SQLiteException, and
        // updateAdapterAdd then clears the list, so an empty state shows instead of stale rows.
        ArrayList<OfflinePhoto> photos = null;
        try {
            if(mDBAdapter!=null)
                photos = mDBAdapter.getPhotosByType("panorama");
        } catch (SQLiteException e) {
        }
        updateAdapterAdd(photos);
        // The guid lookup needs a session; without one, upload flags are not recomputed and the
        // shared state stays hidden.
        if (session.isExists())
            getGuids();
    }

    @Override
    public ArrayList<OfflinePhoto> getAdapter() {
        // Returns the backing photo list, not mListAdapter.
        return mPhotos;
    }

    public void getGuids() {

        try {
            // The user id is passed as both of the first two arguments. Exceptions thrown while
            // building the request are caught and printed, and errors delivered later go to
            // onError, which only logs them.
            app.tmApi.getGuids(session.getUser_id(), session.getUser_id(), session.getAccess_token())
                    .b(e.g.a_2.a())
                    .a(a_2.a())
                    .a(new n<GuidsResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d(TAG,"guids failed:"+e.getMessage());
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(GuidsResponse guidsResponse) {


                            ArrayList<String> guids = guidsResponse.getResponse().getGuids();
                            if(guids!=null) {
                                Logger.d(TAG, "guids:" + guids.size());
                                updateAdapterGuids(guids);

                                // The first-post flag is written at most once. With the flag false
                                // and 2 or more guids it becomes true; with 0 or 1 guids, or when
                                // it is already true, nothing is written.
                                if (!prefs.getBoolean("is_first_post", false) && guids.size()>1) {
                                    prefs.putBoolean("is_first_post", true);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getOfflinePhotos() {

        // Returns early when the fragment is detached, because the service branch needs the
        // activity.
        if(getActivity()==null)
            return;

        // The loading view shows first, and refreshList swaps it for the empty message only if no
        // photos come back.
        setEmptyLoadingView();

        // While update_db is true, which is the default, the sync service is asked to read offline
        // photos, and the list refreshes only after that service's progress broadcast reaches 100.
        // This method never changes update_db.
        if(prefs.getBoolean("update_db",true)) {
            Intent intent = new Intent(getActivity().getApplicationContext(), OfflinePhotoSyncService.class);
            intent.putExtra("task", "read");
            intent.putExtra("type","offlinephoto");
            getActivity().startService(intent);
        } else {
            // Load from the database off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    addOfflinePhotos();
                }
            }).start();
        }
    }

    @Override
    public void notifySelectionChange() {
        // Multi-select starts on the first selection change after the adapter enters selection
        // mode; later changes only update the count text.
        if (mListAdapter.isSelectionMode() && mActionMode == null) {
            showMultiSelect();
        }

        if (mActionMode != null) {
            // The text is the count followed by a space and the localized suffix, so 3 selected
            // rows give "3 " plus str_selected.
            mActionMode.b(mListAdapter.getSelectionCount() + " " + getString(R.string.str_selected));
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The database adapter and the list must exist before getOfflinePhotos runs at the end of
        // this method, because the background load reads mDBAdapter and posts into mPhotos.
        mDBAdapter = AlriZa360App.getOfflinePhotosDbAdapter(getActivity().getApplicationContext());
        mPhotos = new ArrayList<>();
        mPullRefreshListView = (ListView)getView().findViewById(R.id.lvOffline);
        View emptyActivity = getView().findViewById(android.R.id.empty);
        emptyActivityView = emptyActivity.findViewById(R.id.emptyActivity);
        emptyView = emptyActivity.findViewById(R.id.emptyLoading);
        // The container that holds both the loading view and the empty message is the list's empty
        // view, so ListView shows it only while the adapter has no rows. setEmptyLoadingView and
        // showEmptyView pick which child is visible inside it.
        mPullRefreshListView.setEmptyView(emptyActivity);

        mListAdapter = new OfflinePhotosListAdapter(getActivity(),mPhotos,OfflineFragment.this);
        mPullRefreshListView.setAdapter(mListAdapter);

        // The sync receiver unregisters itself at 100 percent. Both receivers are removed in
        // onDestroyView.
        mSyncReceiver = new OfflineSyncProgressReceiver(OfflineFragment.this);
        uploadProgressReceiver = new OfflineUploadProgressReceiver(this);

        // Both receivers reach mLbm before the load starts, so the sync receiver is in place for
        // the broadcast that the started service sends.
        mLbm = aa.a(getActivity().getApplicationContext());
        mLbm.a(mSyncReceiver, new IntentFilter("com.melrodor.android360.activities.action.OFFLINE_SYNC_PROGRESS"));
        mLbm.a(uploadProgressReceiver, new IntentFilter("com.melrodor.android360.activities.action.OFFLINE_UPLOAD_PROGRESS"));

        getOfflinePhotos();

    }

    public boolean onBackPressed() {

        // Returns true only when an action mode was open and mActionMode.c() was called on it;
        // false means nothing was handled here.
        boolean didBack = false;

        if(mActionMode!=null) {
            mActionMode.c();
            didBack = true;
        }

        return didBack;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_offline, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both receivers are removed here. The sync receiver may already have removed itself after
        // it saw 100 percent.
        mLbm.a(uploadProgressReceiver);
        mLbm.a(mSyncReceiver);
    }


    /**
     * Set in onPause and checked in onResume, so the list reloads only when returning from a pause
     * and not on the first resume, when onActivityCreated has already started a load. It also
     * gates showShared(false) in updateAdapterAdd.
     */
    boolean isPaused = false;

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;

    }

    @Override
    public void onResume() {
        super.onResume();

        if(isPaused) {
            refreshPanoramas();
            isPaused = false;
        }
    }


    public void refreshList(final ArrayList<OfflinePhoto> photos) {
        // Switches to the empty message only when the list is empty. A non-empty list leaves the
        // child views alone and relies on ListView hiding the empty container.
        showEmptyView(photos.size()==0);

        Logger.d(TAG,"Refreshing photos");
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshPanoramas() {

        Logger.d(TAG,"refreshPanoramas");
        getOfflinePhotos();

    }

    public void scrollToIndex(int index) {

        Logger.d(TAG,"Scroll to top");
        mPullRefreshListView.smoothScrollToPosition(index);

    }

    public void scrollToTop() {
        Logger.d(TAG,"Scroll to top");
        mPullRefreshListView.smoothScrollToPosition(0);
    }

    public void setEmptyLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyActivityView.setVisibility(View.GONE);
    }

    public void setIndicator(TabLayout indicator) {
        this.indicator = indicator;
    }

    public void setPager(NonSwipeableViewPager pager) {
        this.mPager = pager;
    }

    public void showEmptyView(boolean show) {
        if(show) {
            emptyView.setVisibility(View.GONE);
            emptyActivityView.setVisibility(View.VISIBLE);
        }
    }

    public void showMilesDialog() {
        // Create the fragment and show it as a dialog.


        try {
            // Any exception is caught and printed, for example the one from a null activity after
            // the fragment detaches, so a finished upload cannot crash the screen from here.
            MilesDialogFragment newFragment =  MilesDialogFragment.newInstance();
            newFragment.show(getActivity().getSupportFragmentManager(), "fragment_miles");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMultiSelect() {

        try {
            // Requires context to be an ae. If starting the action mode throws, the catch skips
            // the remaining steps, so selection mode, swiping and the tab indicator stay
            // unchanged.
            mActionMode = ((ae)context).startSupportActionMode(mActionModeCallback);
            mListAdapter.setSelectionMode(true);
            mPager.setSwipeEnabled(false);
            indicator.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRateUsDialog() {
        AlriZaPreferences preferences = AlriZaPreferences.getInstance(context);
        // Sets has_shown_rate_for_upload to true only while it is still false; no dialog is
        // created here.
        if (!preferences.getBoolean("has_shown_rate_for_upload", false)) {
            preferences.putBoolean("has_shown_rate_for_upload", true);
        }
    }



    public void startUploadService(OfflinePhoto photo) {

        // The upload parameters travel as extras: the photo under its model class name as the key,
        // plus the session's user id and access token as they are at call time.
        Intent i = new Intent(context, PanoramaUploadService.class);
        i.putExtra("com.melrodor.android360.models.OfflinePhoto",photo);
        i.putExtra("user_id",session.getUser_id());
        i.putExtra("accessToken", session.getAccess_token());
        context.startService(i);
    }

    @Override
    public void toggleSelectionMode() {
        // Does nothing when multi-select is not active; otherwise it makes the same
        // mActionMode.c() call that onBackPressed uses.
        if (mActionMode != null)
            mActionMode.c();
    }

    /**
     * Reuses the same mPhotos list the adapter holds, so clearing and refilling it is what the
     * adapter sees. This can run off the main thread, so the update and refresh are posted to
     * mHandler.
     */
    public void updateAdapterAdd(final ArrayList<OfflinePhoto> photos) {

        mHandler.post(new Runnable() {

            public void run() {
                mPhotos.clear();
                if (photos != null)
                    mPhotos.addAll(photos);

                // While paused, the shared state is left as it is. Otherwise it is hidden until
                // updateAdapterGuids turns it back on after the guids arrive.
                if (!isPaused)
                    mListAdapter.showShared(false);

                refreshList(mPhotos);
            }

        });

    }

    /**
     * Recomputes every photo's upload flag from scratch. With guids ["a","b"], a photo with guid
     * "b" becomes uploaded and one with guid "c" becomes not uploaded, even if it was flagged
     * before. Each lookup scans the guid list, so the cost grows with photos times guids.
     */
    public void updateAdapterGuids(ArrayList<String> guids) {
        for (OfflinePhoto p : mPhotos) {
            p.setIsUploaded(guids.contains(p.getGuid()));
        }

        mListAdapter.showShared(true);
        refreshList(mPhotos);
    }


    public void uploadPanorama(String guid) {

        // Takes a fresh database adapter from the context and looks the photo up by its guid
        // column; no service starts when that adapter is null.
        OfflinePhotosDbAdapter dbAdapter = AlriZa360App.getOfflinePhotosDbAdapter(context);

        if(dbAdapter!=null) {
            OfflinePhoto photo = dbAdapter.fetchPhoto("guid", guid);
            startUploadService(photo);
        }
    }

    private final c_2 mActionModeCallback = new c_2() {

        @Override
        public boolean onActionItemClicked(b_2 mode,
                                           MenuItem item) {

            if (item.getItemId() == R.id.menu_item_delete) {
                int count = mListAdapter.getSelectionCount();
                // With no rows selected, the click is still reported as handled, but
                // mDialogHandler gets no message.
                if (count > 0) {
                    mDialogHandler.sendEmptyMessage(2131492874);
                }
                return true;
            } else if (item.getItemId() == R.id.menu_item_share) {

                int count = mListAdapter.getSelectionCount();
                if (count > 0) {
                    mDialogHandler.sendEmptyMessage(2131492886);
                }
                return true;
            }

            return false;
        }

        @Override
        public boolean onCreateActionMode(b_2 mode, Menu menu) {
            MenuInflater inflater = mode.a();
            inflater.inflate(R.menu.menu_multi_select, menu);
            // Share is visible only when a session exists, the same condition getGuids relies on.
            menu.findItem(R.id.menu_item_share).setVisible(session.isExists());
            return true;
        }

        @Override
        public void onDestroyActionMode(b_2 mode) {

            try {
                // Clearing mActionMode first lets notifySelectionChange start a new mode on the
                // next selection. The remaining steps undo showMultiSelect, and the catch keeps a
                // failure here, such as an unset pager or indicator, from crashing.
                mActionMode = null;
                mListAdapter.setSelectionMode(false);
                mPager.setSwipeEnabled(true);
                indicator.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean onPrepareActionMode(b_2 mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }


    };

}
