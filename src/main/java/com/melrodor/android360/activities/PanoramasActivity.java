/*
 * Sets up a one-page pager that holds the offline list fragment under a toolbar, and gives that
 * fragment the operations it calls. These queue uploads with the session's user id and access
 * token, delete local files and raw frames, delete the uploaded copy on the server and record a
 * stitch purchase. The fragment is created in the adapter's getItem, which also gives it the pager
 * and the toolbar as its action-hide view.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.offline.OfflinePanoramasFragment;

import com.alriza.api.Observer;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.services.PanoramaUploadService;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

/**
 * The local library: the panoramas on this device and the captures that are stitching, in the
 * pager's list (app.offline.OfflinePanoramasFragment, mode 0). Opened with the stitch action it
 * stitches the capture in its extras. PanoramasActivity_ sets the API clients and runs the
 * methods below on the main thread or in the background.
 */
public class PanoramasActivity extends BaseNonSlidingActivity {

    /**
     * Log tag for the failures logged here.
     */
    private static final String TAG = "PanoramasActivity";

    TmApiClient tmApi;
    TmApiDebugClient tmApiDebug;

    private NonSwipeableViewPager pager;
    /**
     * Assigned each time the adapter creates the page; null until then.
     */
    private OfflinePanoramasFragment panoramasFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's toolbar stands in for the window's action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_panoramas);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The action bar is the toolbar installed on the line above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.panoramas);

        pager = (NonSwipeableViewPager) findViewById(R.id.pager);
        // Swiping is turned off; the page changes only through setCurrentTab.
        pager.setSwipeEnabled(false);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the shown page reach the resumed state.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Mode 0 selects the local list.
                panoramasFragment = OfflinePanoramasFragment.newInstance(0);
                panoramasFragment.setViewPager(pager);
                panoramasFragment.setActionHideView(findViewById(R.id.toolbar));
                return panoramasFragment;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        // The fragment extra picks the starting page, 0 when absent.
        setCurrentTab(getIntent().getIntExtra("fragment", 0));
    }

    /** Shows a page of the pager; there is one page, the list. */
    public void setCurrentTab(int tab) {
        // Clamps to the last page: with one page, a tab of 1 or more shows page 0.
        pager.setCurrentItem(Math.min(tab, pager.getAdapter().getCount() - 1));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void showProgress() {
        // Uses the standard loading title and wait message.
        showProgress(getString(R.string.loading), getString(R.string.please_wait_till_process_completes));
    }

    /** The upgrade count lives in the sliding screens' sidebar, which this screen has not. */
    public void updateSidebarUpgradeCount() {
    }

    public void postPurchaseInBackground(String orderId, long purchaseTime, String token, String signature) {
        // Passes to the six-argument overload with the stitch-later product id and a paid state.
        postPurchaseInBackground("stitch_later_v1", orderId, purchaseTime, token, signature, "paid");
    }

    public void removeRawFrame(RawFrame frame) {
        // Removes the frame's record from the app's raw frame database.
        AlriZa360App.getRawFrameDb(this).removeRawFrame(frame);
    }

    /** Deletes the uploaded copy of the panorama with this guid from the web. */
    public void deleteEnvironment(String guid) {
        try {
            // The request runs on the io scheduler. Its result is ignored and a failure is only
            // logged, so the caller gets no sign of success or failure.
            app.apiService.deleteEnvironmentGuid(guid)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onNext(Object o) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d(TAG, "deleteEnvironment failed: " + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while the call is built or subscribed, before the
            // request runs.
            e.printStackTrace();
        }
    }

    public void upload(ArrayList<OfflinePhoto> photos) {
        // Bulk form: the whole list goes under bulk_op with is_bulk_upload set, together with the
        // session's user id and access token.
        Intent intent = new Intent(this, PanoramaUploadService.class);
        intent.putParcelableArrayListExtra("bulk_op", photos);
        intent.putExtra("is_bulk_upload", true);
        intent.putExtra("user_id", session.getUser_id());
        intent.putExtra("accessToken", session.getAccess_token());
        PanoramaUploadService.enqueueWork(this, intent);
    }

    public void upload(OfflinePhoto photo, int index) {
        // Single form: the photo goes under its class-name key with no bulk flag, with the same
        // session credentials.
        Intent intent = new Intent(this, PanoramaUploadService.class);
        intent.putExtra("com.melrodor.android360.models.OfflinePhoto", photo);
        intent.putExtra("user_id", session.getUser_id());
        intent.putExtra("accessToken", session.getAccess_token());
        PanoramaUploadService.enqueueWork(this, intent);
    }

    public void deleteFromSDCard(String filePath) {
        File file = new File(filePath);
        // A missing file is ignored; only a failed delete of an existing file is logged.
        if (file.exists() && !file.delete())
            Logger.d(TAG, "could not delete " + filePath);
    }
}
