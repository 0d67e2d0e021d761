/*
 * Lists the device's offline panoramas in a RecyclerView, putting raw frames that are still being
 * stitched (pendingFrames) ahead of the photos read from the local offline photo database, and
 * marks each photo's upload status from a server lookup. onActivityCreated wires the views, the
 * adapter and three local broadcast receivers, and may queue a stitch job from the launching
 * intent before the first reloadPhotos. Loading runs either through the sync service, whose
 * completion broadcast later calls refreshList, or through a background thread in loadLocalPhotos,
 * which posts the list rebuild to the main handler. Stitch and upload broadcasts update per-item
 * progress in the adapter, and a contextual action mode drives multi-select actions. The photos
 * list is passed to the adapter by reference, so it is changed in place and the adapter is then
 * notified.
 */
package app.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.reponses.users.GuidsEnvIdResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.activities.PanoramasActivity;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.stitcher.StitchService;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.NonSwipeableViewPager;

import app.features.DeviceUtils;
import app.photos.store.OfflinePhotoDbAdapter;
import app.photos.store.PhotoAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class OfflinePanoramasFragment extends PanoramasFragment{

    private NonSwipeableViewPager viewPager;
    /**
     * Created in onActivityCreated and given to PhotoAdapter, which reads this same instance; it
     * holds pending RawFrame entries and stored models together.
     */
    private ArrayList photos;
    /**
     * Raw frames queued for or in stitching. stitchRawFrame inserts at index 0, so the newest
     * frame shows first; entries leave by file time or when stitching is deferred.
     */
    private ArrayList pendingFrames = new ArrayList<>();
    private View noPanoramasLayout;
    private View actionHideView;
    private boolean refreshOnResume = true;
    private OfflinePhotoDbAdapter photoStore;
    private View mainContent;
    private SwipeRefreshLayout swipeRefresh;
    private PhotoAdapter adapter;
    private PhotoAdapter.PanoramaActionListener photoSelectionListener;
    private LocalBroadcastManager localBroadcastManager;
    private SyncProgressReceiver syncReceiver;
    private UploadProgressReceiver uploadReceiver;
    private StitchProgressReceiver stitchReceiver;
    private ActionMode actionMode;


    /**
     * The mode is kept in the arguments and read back through getMode. Mode 0 uses the panoramas
     * menu and allows the upload-status fetch; any other value uses the import menu.
     */
    public static OfflinePanoramasFragment newInstance(int mode){
        OfflinePanoramasFragment fragment = new OfflinePanoramasFragment();
        Bundle extras = new Bundle();
        extras.putInt("mode", mode);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Does nothing while detached. With the "update_db" preference true, which is the default when
     * unset, the list is filled by the sync service's read task, whose progress 100 broadcast
     * triggers the next refresh. Otherwise the database is read on a new thread.
     */
    public void reloadPhotos() {

        if(getActivity()!=null) {
            showLoading();
            if(prefs.getBoolean("update_db", true)){
                // Pending frames are appended without clearing, so fresh captures show at once;
                // updatePhotoList later rebuilds the list from scratch.
                if(pendingFrames.size()>0) {
                    photos.addAll(pendingFrames);
                    adapter.notifyDataSetChanged();
                }

                Intent i = new Intent(getActivity().getApplicationContext(), OfflinePhotoSyncService.class);
                i.putExtra("task", "read");
                i.putExtra("type", "offlinephoto");
                OfflinePhotoSyncService.enqueueWork(getActivity(), i);
            }
            else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadLocalPhotos();
                    }
                }).start();
            }


        }

    }

    /**
     * The argument is only checked for emptiness; the adapter is notified about the whole shared
     * list.
     */
    public void showPhotos(ArrayList photos) {

        updateEmptyState(photos.size() == 0);
        Logger.d("OfflineFragment", "Refreshing photos");
        adapter.notifyDataSetChanged();

    }

    /**
     * Removes only the first pending frame with an equal file time and reports whether one was
     * found. It touches neither photos nor the adapter, so callers must update those separately.
     */
    public boolean removePhotoByFileTime(String fileTime) {
        Iterator<RawFrame> itr = pendingFrames.iterator();
        while (itr.hasNext()) {
            RawFrame frame = itr.next();
            if (frame.getFileTime().equals(fileTime)) {
                itr.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * The spinner is shown only when there are no pending frames, since those already fill the
     * list. The empty layout is hidden so it does not stay visible during a reload.
     */
    public void showLoading() {
        if(pendingFrames.size()==0)
            swipeRefresh.setRefreshing(true);
        noPanoramasLayout.setVisibility(View.GONE);
    }

    public void setActionHideView(View v){
        actionHideView = v;
    }

    public void setViewPager(NonSwipeableViewPager viewPager){

        this.viewPager = viewPager;

    }

    /**
     * Always stops the spinner, but only ever shows the empty layout; hiding it again is left to
     * showLoading.
     */
    public void updateEmptyState(boolean show){

        swipeRefresh.setRefreshing(false);
        if(show)
            noPanoramasLayout.setVisibility(View.VISIBLE);

    }

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate the context menu
            MenuInflater inflater = mode.getMenuInflater();
            // Mode 0 gets the panoramas menu, which has a share-all item; any other mode gets the
            // import menu.
            if(getMode()== 0)
                inflater.inflate(R.menu.menu_panoramas, menu);
            else
                inflater.inflate(R.menu.menu_import_multi, menu);

            if(getMode()== 0){
                MenuItem shareAll = menu.findItem(R.id.panoramas_menu_share_all);
                // Share-all is offered only when a session exists.
                shareAll.setVisible(session.isExists());
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Handle action menu item clicks
            if (item.getItemId() == R.id.panoramas_menu_delete_all) {
                // Delete and share are passed to messageHandler only when something is selected.
                // Each known item returns true, consuming the click even with an empty selection.
                if(adapter.getSelectedCount()>0){
                    messageHandler.sendEmptyMessage(R.integer.dialog_delete_all);

                }
                return true;
            }
            if (item.getItemId() == R.id.panoramas_menu_share_all) {
                if(adapter.getSelectedCount()>0){
                    messageHandler.sendEmptyMessage(R.integer.dialog_share_all);

                }
                return true;
            }
            if (item.getItemId() == R.id.gallery) {
                if(adapter.getSelectedCount()>0) {
                    photoSelectionListener.openInGallery(getSelectedPhotos());
                }
                return true;
            }
            return false;
        }

        // Clearing actionMode lets onSelectionCleared start a new mode on the next selection.
        // actionHideView stays null unless setActionHideView was called; the resulting exception
        // is caught and printed.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            try {

                actionMode = null;
                adapter.setSelectionMode(false);
                swipeRefresh.setEnabled(true);
                actionHideView.setVisibility(View.VISIBLE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };


    public void startActionMode(){

        try {

            // mContext must be an AppCompatActivity; any cast or null failure is caught below, and
            // then selection mode is not switched on.
            actionMode = ((AppCompatActivity) mContext).startSupportActionMode(actionModeCallback);
            adapter.setSelectionMode(true);

            // Pull-to-refresh is switched off while items are selected, and onDestroyActionMode
            // switches it back on.
            swipeRefresh.setEnabled(false);
            actionHideView.setVisibility(View.GONE);

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Pending frames always come first, followed by the stored photos, and the list is rebuilt
     * rather than merged so repeated loads never duplicate entries. It may run on a background
     * thread, so the list and the adapter are changed only inside the posted runnable.
     */
    public void updatePhotoList(final ArrayList list) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                photos.clear();
                photos.addAll(pendingFrames);
                photos.addAll(list);
                // Outside a pause, the adapter's upload-status flag is cleared, so status counts
                // as unknown until applyUploadStatus sets it again.
                if(!paused)
                    adapter.setUploadStatusLoaded(false);
                showPhotos(photos);
            }
        });

    }

    /**
     * Only OfflinePhoto entries change; RawFrames are skipped. For guids {"a": 42}, photo "a"
     * becomes uploaded with environment id 42. A guid mapped to 0 and a missing guid both give not
     * uploaded with id 0. Values must be Long, or the cast throws.
     */
    public void applyUploadStatus(Map guids){

        Iterator<BaseModel> itr = photos.iterator();
        while (itr.hasNext()) {
            BaseModel model = itr.next();
            if(model instanceof OfflinePhoto){
                OfflinePhoto panorama = (OfflinePhoto)model;
                Long environment_id = (Long)guids.get(panorama.getGuid());
                if(environment_id!=null){
                    panorama.setIsUploaded(environment_id!=0);
                    panorama.setEnvironment_id(environment_id);
                }
                else{
                    panorama.setIsUploaded(false);
                    panorama.setEnvironment_id(0L);
                }
            }
        }

        adapter.setUploadStatusLoaded(true);
        showPhotos(photos);

    }

    @Override
    public void onSelectionCleared() {
        // Starts the action mode on the first selection, then keeps its title in step with the
        // count, for example "3 " followed by the selected string.
        if(adapter.hasSelection()&&actionMode==null) {
            startActionMode();
        }
        if(actionMode!=null)
            actionMode.setTitle(adapter.getSelectedCount() + " " + getString(R.string.selected));
    }

    @Override
    public ArrayList getPhotos() {
        return photos;
    }

    @Override
    public void finishActionMode() {
        // finish() leads to onDestroyActionMode, which resets the selection state.
        if(actionMode!=null)
            actionMode.finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: the photos list must exist before the adapter is built on it, and the
        // receivers are registered before reloadPhotos, so a sync completion cannot be missed.
        photoStore = AlriZa360App.getOfflinePhotoDb(getActivity().getApplicationContext());
        photos = new ArrayList();
        mainContent = getView().findViewById(R.id.main_content);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPhotos();
            }
        });

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
        noPanoramasLayout = getView().findViewById(R.id.no_panoramas_layout);

        View captureBtn = getView().findViewById(R.id.capture);
        captureBtn.setVisibility(View.VISIBLE);
        captureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity) getActivity()).startBaseCameraActivity("OfflineFragment");
            }
        });

        // This overrides the VISIBLE set above, so the button shows only on devices with a camera.
        captureBtn.setVisibility(DeviceUtils.hasCamera(mContext)?View.VISIBLE:View.GONE);

        // Selection callbacks go to the activity when it implements the listener; otherwise the
        // fragment handles them.
        if (getActivity() instanceof PhotoAdapter.PanoramaActionListener)
            photoSelectionListener = (PhotoAdapter.PanoramaActionListener) getActivity();
        else
            photoSelectionListener = this;

        adapter = new PhotoAdapter(getActivity(), photos, photoSelectionListener);
        adapter.setMode(getMode());
        recyclerView.setAdapter(adapter);
        syncReceiver = new SyncProgressReceiver();
        uploadReceiver = new UploadProgressReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        localBroadcastManager.registerReceiver(syncReceiver, new IntentFilter("com.melrodor.android360.activities.action.OFFLINE_SYNC_PROGRESS"));
        localBroadcastManager.registerReceiver(uploadReceiver, new IntentFilter("com.melrodor.android360.activities.action.OFFLINE_UPLOAD_PROGRESS"));
        stitchReceiver = new StitchProgressReceiver();
        localBroadcastManager.registerReceiver(stitchReceiver, new IntentFilter("com.melrodor.android360.activities.action.STITCH_PROGRESS"));

        Intent intent = getActivity().getIntent();
        // When launched with the stitch action, the launching intent is handed to StitchService.
        // Its RawFrame extra, if present, joins pendingFrames so the frame shows before the stitch
        // finishes, and stitchingCount counts it.
        if("com.melrodor.android360.stitcher.action.STITCH".equals(intent.getAction())){
            Intent serviceIntent = new Intent(getActivity(), StitchService.class);
            serviceIntent.setAction("com.melrodor.android360.stitcher.action.STITCH");
            serviceIntent.putExtras(intent);
            RawFrame frame = intent.getParcelableExtra("com.melrodor.android360.models.RawFrame");
            if(frame!=null) {
                pendingFrames.add(frame);
                Logger.d("OfflineFragment", "onActivityCreated getFileTime:"+frame.getFileTime());
            }
            StitchService.enqueueWork(getActivity(), intent);
            stitchingCount++;


        }

        reloadPhotos();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only inflates the layout; every view lookup happens later in onActivityCreated.
        return inflater.inflate(R.layout.fragment_offline_panoramas, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("OfflineFragment", "onDestroyView:");
        // The sync receiver may already have removed itself once the sync reached 100.
        localBroadcastManager.unregisterReceiver(syncReceiver);
        localBroadcastManager.unregisterReceiver(uploadReceiver);
        localBroadcastManager.unregisterReceiver(stitchReceiver);

    }

    /**
     * Set in onPause and cleared in onResume after a refresh; it also decides whether
     * updatePhotoList resets upload status.
     */
    boolean paused = false;
    /**
     * Set once stitching finishes or is deferred; while true, onPause sends no stitch command.
     */
    private boolean stitchLaterPending;
    /**
     * Counts frames sent for stitching: plus one per frame queued, minus one per deferral.
     */
    private int stitchingCount;

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
        // Ask the stitcher to stop unless stitching finished or was deferred
        if(!stitchLaterPending) {
            Intent stopIntent = new Intent("com.melrodor.android360.activities.action.STITCH_COMMAND");
            stopIntent.putExtra("stitch_command", 2);
            localBroadcastManager.sendBroadcast(stopIntent);
        }

        refreshOnResume = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onActivityCreated, which already loads the list, so a refresh
        // happens only after a real pause.
        if(paused){
            refreshList();
            paused = false;
        }

    }

    @Override
    public void stitchRawFrame(RawFrame frameToStitch) {
        super.onStitchRawFrame(frameToStitch);

        // Index 0 keeps the newest frame at the top of the list, since updatePhotoList copies
        // pendingFrames first.
        pendingFrames.add(0, frameToStitch);
        Logger.d("OfflineFragment", "stitchFrame getFileTime:"+frameToStitch.getFileTime());
        stitchingCount++;
        if(stitchingCount>1)
            refreshOnResume =false;

        reloadPhotos();

    }

    /**
     * Three cases. A frame at progress 100 leaves the pending list and adapter, and the editor
     * opens on its stitch time. With the "stitchLater" preference, the frame is deferred.
     * Otherwise the purchase dialog is shown.
     */
    @Override
    public void onRawFrameDeleted(RawFrame frameToStitch) {

        Logger.d("OfflineFragment", "stitchLater");
        if(frameToStitch.getProgress()==100){
            String stitchTime = frameToStitch.getFileTime();
            removePhotoByFileTime(stitchTime);
            // The list is reloaded only if the adapter actually held an entry with that file time.
            if(adapter.removeByFileTime(stitchTime))
                reloadPhotos();

            Intent detail = new Intent(mContext, PanoramaEditActivity.class);
            detail.putExtra("stitch_time", stitchTime);
            detail.putExtra("fromStitcher", true);

            mContext.startActivity(detail);


        }
        else if(prefs.getBoolean("stitchLater", false)) {
            // Marks the frame as deferred, drops it from both lists and sends stitch command 1
            // with its file time.
            stitchLaterPending = true;
            frameToStitch.setIsStitching(0);
            frameToStitch.setProgress(-3);
            pendingFrames.remove(frameToStitch);
            photos.remove(frameToStitch);
            stitchingCount--;

            adapter.notifyDataSetChanged();
            Intent stitchCmd = new Intent("com.melrodor.android360.activities.action.STITCH_COMMAND");
            stitchCmd.putExtra("stitch_command", 1);
            stitchCmd.putExtra("stitch_time", frameToStitch.getFileTime());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(stitchCmd);

            // After 500 ms, the host activity, which must be a PanoramasActivity, is switched to
            // tab 1.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((PanoramasActivity)getActivity()).setCurrentTab(1);
                    }
            },500);

        }
        else{
            refreshOnResume =false;
            showStitchLaterBuyDialog(null);
        }


    }

    @Override
    public void refreshList() {

        Logger.d("OfflineFragment", "refreshPanoramas");

        reloadPhotos();

    }

    private class SyncProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing progress extra reads as 0, so only an explicit 100 acts.
            int progress = intent.getIntExtra("progress", 0);
            if (progress==100) {
                // Unregisters after the first completed sync, so only one refresh follows a read
                // task.
                localBroadcastManager.unregisterReceiver(syncReceiver);

                // The refresh waits 2000 ms after the completion broadcast and runs on the main
                // handler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 2000);
            }

        }
    }

    /**
     * Runs on the main thread through StitchProgressReceiver.
     */
    private void handleStitchUpdate(Intent intent) {
        boolean stitchComplete = intent.getBooleanExtra( "stitch_finished", false);
        String stitchTime  = intent.getStringExtra("stitch_time");
        float progress = intent.getFloatExtra("progress", 0);
        Logger.d("OfflineFragment", "stitchComplete:" + stitchComplete + " stitchTime:" + stitchTime + " progress:" + progress);
        if(!stitchComplete) {
            // The float progress is truncated, so 57.9 shows as 57.
            adapter.updateProgress(stitchTime, (int)progress);
        }
        else{
            // On completion, the gallery path comes from the OfflinePhoto extra if present;
            // otherwise null is passed with progress 100.
            Object obj = intent.getParcelableExtra("com.melrodor.android360.models.OfflinePhoto");
            String stitchFilePath = null;
            if(obj!=null){
                OfflinePhoto panorama = (OfflinePhoto)obj;
                stitchFilePath = panorama.getGalleryFilepath();
            }
            adapter.updateStitchResult(stitchTime, 100, stitchFilePath);
            // A finished stitch also stops onPause from sending its stitch command.
            stitchLaterPending = true;

        }
    }


    private class StitchProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.d("OfflineFragment", "onReceive");
            // The broadcast can arrive off the main thread, so the adapter is touched only through
            // mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleStitchUpdate(intent);
                }
            });

        }
    }


    private class UploadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only progress and uploadId reach the adapter. Progress is keyed by the upload id, as
            // stitch progress is keyed by stitch time.
            final int progress = intent.getIntExtra("progress", 0);
            final String uploadId = intent.getStringExtra("uploadId");
            boolean uploadComplete = intent.getBooleanExtra("uploadComplete", false);
            boolean isBulkUpload = intent.getBooleanExtra("is_bulk_upload", false);

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // A missing progress extra is sent as 0.
                    adapter.updateProgress(uploadId, progress);
                }
            });


            Logger.d("OfflineFragment", "uploadId:" + uploadId + " progress:" + progress);


        }
    }

    /**
     * Runs on the background thread started by reloadPhotos. A null store leaves the list as it
     * is. SQLite and array index errors are swallowed, so the old list stays shown.
     */
    public void loadLocalPhotos() {

        try {
            if(photoStore!=null) {
                updatePhotoList(photoStore.getPhotosByType("panorama"));
            }
        }
        catch (SQLiteException|ArrayIndexOutOfBoundsException e){

        }

        // Upload status is fetched only with a session and in mode 0, and is requested even when
        // the local read failed.
        if(session.isExists() && getMode()== 0)
            fetchGuidEnvIds();

    }

    /**
     * The request runs on the io scheduler, and results come back on the main thread, where
     * applyUploadStatus may change the adapter. Errors are only logged, so photos keep their
     * previous status.
     */
    public void fetchGuidEnvIds() {

        try {

            // Errors thrown before subscribing, for example a null api, are caught below and
            // printed.
            app.api.getGuidEnvIds(session.getUser_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GuidsEnvIdResponse>() {

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {

                            Logger.d("OfflineFragment", "guids failed:" + e.getMessage());
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(GuidsEnvIdResponse response) {

                            Map guids = response.getResponse().getGuids();

                            if (guids != null) {

                                Logger.d("OfflineFragment", "guids:" + guids.size());
                                applyUploadStatus(guids);

                                // The flag is set only once, the first time the server reports
                                // more than one guid.
                                if (!prefs.getBoolean("is_first_post", false) && guids.size() > 1)
                                    prefs.putBoolean("is_first_post", true);

                            }
                        }


                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Needs the arguments set by newInstance; a missing "mode" key reads as 0.
     */
    public int getMode(){
        return getArguments().getInt("mode");

    }
}
