/*
 * Base fragment for the panorama screens that deletes, shares, uploads and stitches offline
 * panoramas and raw frame captures, and sells the stitch-later upgrade. onActivityCreated fills
 * context, session, prefs and purchaseHelper, and nearly every other method reads them, so it must
 * run first. Confirmations go through mDialogHandler: a string resource id sent as a message
 * becomes a PanoramasDialogFragment that targets this fragment. The choice the user made is kept
 * in mDeleteOp and acted on later by the deleteSelected and showSelected methods. Server calls go
 * through app.tmApi or app.tmApiDebug, and their subscribers only print errors.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.ap;
import android.support.v4.content.aa;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alriza.api.models.Activity;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Session;
import com.alriza.api.models.UserPurchase;
import com.alriza.api.reponses.BaseResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.adapters.OfflinePhotosDbAdapter;
import com.melrodor.android360.adapters.OfflinePhotosListAdapter;
import com.melrodor.android360.adapters.RawFramesListAdapter;
import com.melrodor.android360.fragments.explore.StreamAdapter;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.services.PanoramaUploadService;
import com.melrodor.android360.stitcher.StitchActivity;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.upgrades.StitchLaterUpgrade;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.XmpUtil;

import e.g.a_2;
import e.n;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

public class PanoramasFragment extends Fragment implements
        OfflinePhotosListAdapter.OnOfflineActivityEventListener,
        RawFramesListAdapter.UnstitchedPanoramasInterface {
    private static final String TAG = "PanoramasFragment";
    protected Session session;
    protected ListView mPullRefreshListView;
    /**
     * Each message is first handled by the superclass and then shown as a dialog keyed by
     * msg.what, which callers set to a string resource id such as R.string.reco_confirm_delete.
     */
    protected final BaseNonSlidingActivity.DialogHandler mDialogHandler = new BaseNonSlidingActivity
            .DialogHandler(Looper.getMainLooper()) {
        @Override
        protected void processMessage(Message msg) {
            super.processMessage(msg);
            showDialogFragment(msg.what);
        }
    };
    /**
     * Created anew in stitchFrame for the frame being stitched and registered for stitch progress
     * broadcasts; each call replaces the reference.
     */
    StitchProgressReceiver mReceiver;
    protected StreamAdapter streamAdapter;
    protected AlriZaPreferences prefs;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected View progressLayout;
    protected ArrayList<Activity> activities;
    protected AlriZa360App app;
    protected Context context;
    /**
     * Photo picked by confirmDeletePhoto, or by uploadPhoto when it was already uploaded;
     * deleteSelectedPhoto, deleteSelectedEnvironment and showSelectedUpload read it, so it must be
     * set before they are called.
     */
    private OfflinePhoto mDeleteOp;
    /**
     * Milliseconds that stitchFrame waits between showing progress and launching StitchActivity.
     */
    private static final long STITCH_START_DELAY = 2000;
    PurchaseHelper purchaseHelper;
    boolean mIsStitching = false;

    /**
     * Builds the frame folder as storage path + frame_folder_path resource + file time + "/", then
     * appends ".jpg" to every file whose name contains "frame" and lacks that extension, e.g.
     * frame_3 becomes frame_3.jpg; rename results are not checked.
     */
    private void addFrameExtensions(RawFrame frame) {
        StringBuilder sb = new StringBuilder(
                AlriZa360App.getExternalStorageDirectory().getPath());
        sb.append(this.getString(R.string.frame_folder_path))
                .append(
                        frame.getFileTime()).append("/");
        File framesDir = new File(sb.toString());
        File[] files = framesDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.contains("frame") && !filename.endsWith(".jpg");
            }
        });
        // listFiles returns null when the folder is missing or unreadable, in which case nothing
        // is renamed.
        if (files != null) {
            for (File image : files)
                image.renameTo(new File(image.getPath() + ".jpg"));

        }

    }

    /**
     * Collects the selected photos into a separate list before deleting, so the list returned by
     * getAdapter is not iterated while deletePhoto runs; count is the number of delete attempts,
     * and the analytics event is sent even when the count is 0.
     */
    final void deleteAllOfflinePanoramas() {
        ArrayList<OfflinePhoto> itemsToDelete = getAdapter();
        int count = 0;
        if (itemsToDelete != null) {
            ArrayList<OfflinePhoto> opsCopy = new ArrayList<OfflinePhoto>();
            for (OfflinePhoto op : itemsToDelete) {
                if (op.isSelected()) {
                    opsCopy.add(op);
                }
            }
            for (OfflinePhoto op : opsCopy) {
                deletePhoto(op);
                count++;
            }
        }
        postAnalytics(new AppAnalytics("ui_action", "button_press", "multiselect_delete_button", count + ""));
    }

    /**
     * Depth-first delete: children are removed first, and a folder is deleted only once a fresh
     * listing shows it empty, so a child that fails to delete leaves its parents in place; a plain
     * file is deleted directly.
     */
    final void deleteDirectory(File dir) {
        if (dir.isDirectory()) {
            if (dir.list().length == 0) {
                dir.delete();
            } else {

                for (String fn : dir.list()) {
                    File f = new File(dir.getPath(), fn);
                    deleteDirectory(f);
                }

                if (dir.list().length == 0) {
                    dir.delete();
                    Logger.d(TAG, "delete empty dir " + dir.getName());
                }
            }

        } else {
            dir.delete();
        }

    }

    /**
     * Marks each selected photo as uploading, sorts the photos oldest capture first, and hands
     * them to upload 500 ms later on the main thread; the analytics count is the number queued, 0
     * when getAdapter returns null.
     */
    final void shareAllOfflinePanoramas() {
        ArrayList<OfflinePhoto> itemsToShare = getAdapter();
        int count = 0;
        final ArrayList<OfflinePhoto> opsCopy = new ArrayList<OfflinePhoto>();
        if (itemsToShare != null) {
            for (OfflinePhoto op : itemsToShare) {
                if (op.isSelected()) {
                    op.setIsUploadingNew(true);
                    opsCopy.add(op);
                    Logger.d(
                            TAG,
                            "before guid:" + op.getGuid() + " captured at:"
                                    + op.getCapturedAt());

                }
            }

            // Capture times are read as "yyyy-MM-dd HH:mm:ss" in UTC; the comparator below shares
            // this one formatter.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Collections.sort(opsCopy, new Comparator<OfflinePhoto>() {

                @Override
                public int compare(OfflinePhoto lhs, OfflinePhoto rhs) {

                    // A capturedAt that fails to parse leaves 0, so that photo sorts ahead of
                    // every parsable one.
                    long captureTime1 = 0;

                    try {
                        captureTime1 = simpleDateFormat.parse(lhs.getCapturedAt()).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    long captureTime2 = 0;
                    try {
                        captureTime2 = simpleDateFormat.parse(rhs.getCapturedAt()).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The millisecond values are compared in ascending order, giving oldest first.
                    return Double.compare(captureTime1, captureTime2);
                }
            });

            count = opsCopy.size();
            // opsCopy is final, so the delayed runnable uploads exactly the sorted list built
            // here.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upload(opsCopy);

                }
            }, 500);

        }
        postAnalytics(new AppAnalytics("ui_action", "button_press", "multiselect_share_button", count + ""));
    }

    /**
     * The frame files must carry ".jpg" before StitchActivity opens them, so they are renamed
     * first; the frame travels as a parcelable extra with the STITCH action.
     */
    final void startStitchActivity(RawFrame frame) {
        addFrameExtensions(frame);
        Intent intent = new Intent(context, StitchActivity.class);
        intent.setAction("com.melrodor.android360.stitcher.action.STITCH");
        intent.putExtra("com.melrodor.android360.models.RawFrame", frame);
        startActivity(intent);
    }

    /**
     * When is_bundle_upgrade_enabled is true (it defaults to true), a dialog offers two choices:
     * the first listener buys "upgrades_all" and the second "stitch_later_v1". Otherwise
     * stitch_later_v1 is bought at once. Request code 11 matches the routing in onActivityResult.
     */
    public void buy(View v) {
        if (prefs.getBoolean("is_bundle_upgrade_enabled", true)) {

            ((BaseNonSlidingActivity) getActivity()).showBuyDialog(new StitchLaterUpgrade(v.getContext()), new BaseNonSlidingActivity.DialogListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseHelper.buy("upgrades_all", 11);
                            dialog.dismiss();
                        }
                    },
                    new BaseNonSlidingActivity.DialogListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseHelper.buy("stitch_later_v1", 11);
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            purchaseHelper.buy("stitch_later_v1", 11);
        }
    }

    public void buyStitchLater() {
        purchaseHelper.buy("stitch_later_v1", 11);
    }

    @Override
    public void confirmDeletePhoto(OfflinePhoto op) {
        Logger.d(TAG, "confirmDeletePhoto called");
        mDeleteOp = op;
        mDialogHandler.sendEmptyMessage(op.getIsUploaded() ? R.string.reco_confirm_delete_from_network
                : R.string.reco_confirm_delete);
    }

    /**
     * Asks the server to delete the environment with this guid using the session's user id and
     * token; the response is ignored, and the local activities list is not changed here.
     */
    public void deleteEnvironment(String guid) {
        Logger.d(TAG, "guid:" + guid);

        try {
            app.tmApi.deleteEnvironmentGuid(
                    session.getUser_id(),
                    session.getAccess_token(),
                    guid)
                    .b(a_2.a())
                    .a(new n<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(
                                Throwable error) {
                            error.printStackTrace();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteFrame(RawFrame rawFrame) {
        removeRawFrame(rawFrame);
    }

    /**
     * On a new thread, drops the last path segment and recursively deletes the whole parent
     * folder, so every file beside the given one goes too; e.g. "/a/b/c.jpg" splits into "", "a",
     * "b", "c.jpg" and rebuilds as "/a/b/". A failure shows a toast posted back to the main
     * thread, because toasts are shown from there.
     */
    public void deleteFromSDCard(final String filepath) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    String[] tokens = filepath.split("/");
                    StringBuilder sb = new StringBuilder("");
                    for (int i = 0; i < tokens.length - 1; i++) {
                        sb.append(tokens[i]);
                        sb.append("/");
                    }
                    String folderPath = sb.toString();
                    File folder = new File(folderPath);
                    Logger.d(TAG, "Delete dir " + folderPath);
                    deleteDirectory(folder);
                } catch (Exception e) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            showAlriZaToast(getString(R.string.delete_error));

                        }
                    });

                }
            }
        }).start();

    }

    /**
     * The database row is removed by file path first. Only when that reports success are the files
     * deleted, OfflinePhotoSyncService started with type offlinephoto and task write, and the list
     * refreshed. A null database adapter leaves deleted false, so the user sees the error toast.
     */
    public void deletePhoto(OfflinePhoto op) {
        boolean deleted = false;
        String filepath = null;

        OfflinePhotosDbAdapter offlinePhotosDbAdapter = AlriZa360App.getOfflinePhotosDbAdapter(context);

        try {
            filepath = op.getFilepath();
            if (offlinePhotosDbAdapter != null)
                deleted = offlinePhotosDbAdapter.deletePhoto(op.getFilepath());

        } catch (Exception e) {
            showAlriZaToast(getString(R.string.delete_error));
            return;

        }
        if (deleted) {
            deleteFromSDCard(filepath);

            Intent intent = new Intent(context, OfflinePhotoSyncService.class);
            intent.putExtra("type", "offlinephoto");
            intent.putExtra("task",
                    "write");
            context.startService(intent);
            refreshPanoramas();
        } else {

            showAlriZaToast(getString(R.string.delete_error));
        }
    }

    public void deleteSelectedEnvironment() {
        deleteEnvironment(mDeleteOp.getGuid());

    }

    public void deleteSelectedPhoto() {
        deletePhoto(mDeleteOp);
    }

    /**
     * Returns null here, so the bulk delete and share loops act on no photos in this class.
     */
    public ArrayList<OfflinePhoto> getAdapter() {
        return null;
    }

    @Override
    public void notifySelectionChange() {

    }

    /**
     * Casts the host to BaseNonSlidingActivity, so this fragment must be hosted by one; the
     * session and preferences read here are used by the network, upload and purchase methods.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        purchaseHelper = PurchaseHelper.getInstance(getActivity(), new PurchaseHelperListener(PanoramasFragment.this));
        session = ((BaseNonSlidingActivity) getActivity()).getSession();
        prefs = AlriZaPreferences.getInstance(context);

    }

    /**
     * 11 is the request code passed to purchaseHelper.buy, so only purchase results go to the
     * helper and everything else to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11)
            purchaseHelper.handleActivityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = AlriZa360App.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {

        super.onPause();
        // The dialog handler is paused and resumed with the fragment, so its dialog messages
        // follow the fragment's visible period.
        mDialogHandler.pause();
    }

    @Override
    public void onResume() {

        super.onResume();
        mDialogHandler.resume();

    }

    /**
     * Sends the event through tmApiDebug with the session credentials; a null session or a failure
     * while building the call is caught and printed.
     */
    public void postAnalytics(AppAnalytics appAnalytics) {

        try {
            app.tmApiDebug.postAnalytics(session.getUser_id(),
                    session.getAccess_token(), appAnalytics)
                    .b(a_2.a())
                    .a(new n<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(
                                Throwable error) {
                            error.printStackTrace();
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the purchase on the server as product stitch_later_v1 together with the order id,
     * time, token and signature; the response is ignored.
     */
    public void postPurchaseInBackground(String orderId, long purchase_time, String token, String signature) {
        try {
            UserPurchase userPurchase = new UserPurchase();
            userPurchase.setOrder_id(orderId);
            userPurchase.setPurchase_time(purchase_time);
            userPurchase.setToken(token);
            userPurchase.setSignature(signature);
            userPurchase.setPurchase("stitch_later_v1");
            app.tmApi.postUserPurchase(session.getUser_id(), session.getUser_id(), session.getAccess_token(), userPurchase)
                    .b(a_2.a())
                    .a(new n<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(
                                Throwable error) {
                            error.printStackTrace();
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here; deletePhoto and removeRawFrame call it after each deletion.
     */
    public void refreshPanoramas() {

    }

    /**
     * Finds the first activity whose first environment has the same id. index counts every
     * activity, skipped ones included, so pos equals the list position; e.g. a match at the third
     * activity gives pos 2. Environments after the first in an activity are not checked.
     */
    public void removeEnvironment(Environment e) {
        int pos = -1;
        int index = -1;
        for (Activity a : activities) {
            index++;
            ArrayList<Environment> envs = a.getEnvironments();
            if (envs == null || envs.size() == 0)
                continue;
            Environment env = envs.get(0);
            if (env.getId() == e.getId()) {
                pos = index;
                break;
            }
        }

        if (pos >= 0) {
            activities.remove(pos);
            streamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the frame's database record and starts a rawframe write sync. It then deletes the
     * folder holding <fileTime>/<fileTime>.jpg, which removes the stitched image and all its raw
     * frames together.
     */
    public void removeRawFrame(RawFrame obj) {
        AlriZa360App.getRawFramesDbAdapter(context).removeRawFrame(obj);

        Intent intent = new Intent(context, OfflinePhotoSyncService.class);
        intent.putExtra("type", "rawframe");
        intent.putExtra("task",
                "write");
        context.startService(intent);


        StringBuilder sb = new StringBuilder(
                AlriZa360App.getExternalStorageDirectory().getPath());
        sb.append(this.getString(R.string.frame_folder_path))
                .append(
                        obj.getFileTime()).append("/")
                .append(obj.getFileTime())
                .append(".jpg");
        String filepath = sb.toString();
        deleteFromSDCard(filepath);

        refreshPanoramas();
    }

    /**
     * Shows the upgrade's usage help; any error from building the upgrade or showing it is printed
     * and ignored.
     */
    public void showConfirmationDialog() {
        StitchLaterUpgrade su = null;
        try {
            su = new StitchLaterUpgrade(context);
            su.howToUse(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The target fragment and request code are both res, so the dialog knows which confirmation it
     * stands for; show throws IllegalStateException once the fragment state has been saved, and
     * that case is caught.
     */
    protected void showDialogFragment(final int res) {
        final ap newFragment = PanoramasDialogFragment
                .newInstance(res);
        newFragment.setTargetFragment(this, res);
        try {
            newFragment.show(getFragmentManager(), "fragment_panos");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showPhoto(OfflinePhoto op) {
        Intent intent = new Intent();
        intent.setClass(context, PanoramaEditActivity.class);
        intent.putExtra("com.melrodor.android360.models.OfflinePhoto", op);
        startActivity(intent);
        transitionOnNewActivity();
    }

    @Override
    public void showPhotoInGallery(OfflinePhoto op) {
        try {
            StringBuilder sb = new StringBuilder("file://");
            if (op.getGalleryFilepath() != null) {
                sb.append(op.getGalleryFilepath());
                Logger.d(TAG, "File path = " + sb.toString());
                Uri uri = Uri.parse(sb.toString());
                Intent panoramaViewer = new Intent(Intent.ACTION_VIEW);
                panoramaViewer.setDataAndType(uri, "image/*");
                startActivity(panoramaViewer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the share screen for the photo uploadPhoto stored before asking about sharing it
     * twice.
     */
    void showSelectedUpload() {
        showUpload(mDeleteOp);
    }

    /**
     * Inflates the custom toast layout and shows it long, across the bottom; every exception is
     * swallowed, e.g. when getActivity returns null after the fragment detached.
     */
    public void showAlriZaToast(String message) {
        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View layout = inflater.inflate(R.layout.layout_toast,
                    null);
            TextView textView = (TextView) layout
                    .findViewById(R.id.toast_text);
            textView.setText(message);
            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * The analytics event is sent first and its failure ignored, so the upgrades screen opens
     * either way; it is started by action string with NEW_TASK and CLEAR_TOP.
     */
    public void showUpgrades() {
        try {
            AlriZa360App.sendEvent(getActivity(), "ui_action", "button_press", "unstitched_fragment", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("com.melrodor.android360.activities.UpgradesActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        transitionOnNewActivity();
    }

    /**
     * Effects metadata is extracted into the photo before it is put into the intent, so
     * ShareActivity receives it; is_from_profile is always true here.
     */
    void showUpload(OfflinePhoto op) {
        XmpUtil.extractEffectsMetaData(op);
        Intent intent = new Intent();
        intent.setAction("com.melrodor.android360.activities.ShareActivity");
        intent.putExtra("com.melrodor.android360.models.OfflinePhoto", op);
        intent.putExtra("is_from_profile", true);
        startActivity(intent);
        transitionOnNewActivity();
    }

    @Override
    public void stitchFrame(final RawFrame rf) {
        // show/update dialog
        if (progressLayout != null)
            progressLayout.setVisibility(View.VISIBLE);
        // The receiver is built for this frame and registered for the STITCH_PROGRESS action
        // before the delayed start, so early progress broadcasts are received.
        mReceiver = new StitchProgressReceiver(rf);
        IntentFilter filter = new IntentFilter("com.melrodor.android360.activities.action.STITCH_PROGRESS");
        aa lbm = aa.a(context);
        lbm.a(mReceiver, filter);
        // start stitching after a delay, unless the user has left the screen by then
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                // The progress view is made visible again at launch time, guarded because it may
                // be null.
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                startStitchActivity(rf);
            }
        }, STITCH_START_DELAY);
    }

    public void toggleSelectionMode() {

    }

    public void transitionOnNewActivity() {
    }

    /**
     * Same search as removeEnvironment; only the first matching environment gets the new like
     * count and faved flags, then the adapter is notified and the loop stops.
     */
    public void updateFaves(long envId, int faves, boolean isFaved) {
        for (Activity a : activities) {
            ArrayList<Environment> envs = a.getEnvironments();
            if (envs == null || envs.size() == 0)
                continue;
            Environment env = envs.get(0);
            if (env.getId() == envId) {
                env.setLikes(faves);
                env.setFaved(isFaved);
                env.setBeing_faved(true);
                streamAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Starts PanoramaUploadService once for the whole list, passing the session's user id and
     * access token and the is_bulk_upload flag.
     */
    void upload(ArrayList<OfflinePhoto> photos) {
        Intent intent = new Intent(context,
                PanoramaUploadService.class);
        intent.putParcelableArrayListExtra("bulk_op", photos);
        intent.putExtra("user_id", session.getUser_id());
        intent.putExtra("accessToken", session.getAccess_token());
        intent.putExtra("is_bulk_upload", true);
        context.startService(intent);
    }

    /**
     * A null photo is ignored. An already uploaded photo is stored in mDeleteOp and the
     * share-twice dialog shown, and showSelectedUpload opens sharing for it afterwards; any other
     * photo goes straight to the share screen.
     */
    @Override
    public void uploadPhoto(OfflinePhoto op) {
        try {
            AlriZa360App.sendEvent(getActivity(), "ui_action", "button_press", "panoramasctivity_share_button", 0L);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (op != null)
            if (op.getIsUploaded()) {
                mDeleteOp = op;
                mDialogHandler
                        .sendEmptyMessage(R.string.reco_share_twice);
            } else {
                showUpload(op);
            }
    }

}
