/*
 * Manages locally stored panoramas and raw capture frames from a list screen: deleting them
 * locally and on the server, sharing, bulk uploading, stitching frames, and buying the
 * stitch-later upgrade. Dialog requests go as messages through messageHandler, which is paused and
 * resumed with the fragment, and each becomes a PanoramaDialogFragment whose buttons call back
 * into this fragment through getParentFragment. A single-photo action first stores the photo in
 * selectedPhoto, and the later dialog choice reads it from there. Local deletes remove the
 * database row first, then the files on a background thread, then queue a sync write. In this
 * class getPhotos returns null and refreshList does nothing, so bulk actions find no photos unless
 * a subclass overrides them.
 */
package app.offline;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.photos.store.OfflinePhotoDbAdapter;
import app.photos.store.PhotoAdapter;

import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Tag;
import com.alriza.api.reponses.BaseResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.activities.ShareToolsActivity;
import com.melrodor.android360.fragments.explore.ExploreFragment;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.offlinephotos.OfflinePhotoSyncService;
import com.melrodor.android360.services.PanoramaUploadService;
import com.melrodor.android360.stitcher.StitchService;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.upgrades.StitchLaterUpgrade;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.TimeZone;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Receives item callbacks from the photo list as a PhotoAdapter.PanoramaActionListener, and uses
 * the context, handler, session, app object and isBuy flag from its superclass.
 */
public class PanoramasFragment extends ExploreFragment
        implements PhotoAdapter.PanoramaActionListener {
    private static final String TAG = PanoramasFragment.class.getSimpleName();


    /**
     * Each message carries a dialog resource id in msg.what, and processMessage shows that dialog
     * after the base handling. The handler is paused in onPause and resumed in onResume.
     */
    protected final BaseNonSlidingActivity.PausableHandler messageHandler =
            new BaseNonSlidingActivity.PausableHandler(Looper.getMainLooper()) {
                @Override
                protected void processMessage(Message msg) {
                    super.processMessage(msg);
                    showPanoramaDialog(msg.what);
                }
            };
    /**
     * Set only by confirmDeletePhoto and read by deleteSelectedPhoto, shareSelectedPhoto and
     * deleteOnlinePanorama, so one of those is only meaningful after a photo has been chosen
     * there.
     */
    private OfflinePhoto selectedPhoto;
    /**
     * Created in onActivityCreated and destroyed in onDestroy, so it is null before the activity
     * exists.
     */
    private PurchaseHelper purchaseHelper;

    @Override
    public void onItemsChanged() {

    }

    @Override
    public void confirmDeletePhoto(OfflinePhoto photo) {
        Logger.d(TAG,"confirmDeletePhoto called");
        selectedPhoto = photo;
        // An uploaded photo gets the three-choice delete menu (local, online, or both), while a
        // photo that exists only on the device gets a plain yes/no confirmation.
        messageHandler.sendEmptyMessage(photo.getIsUploaded()? R.integer.dialog_delete_options:R.integer.dialog_delete);
    }

    public void deleteSelectedPhoto() {
        deletePhoto(selectedPhoto);
    }

    /**
     * Hands the photo to the edit screen under the model's class name as the extra key, the same
     * key the share screens use.
     */
    @Override
    public void onEditPhoto(OfflinePhoto photo) {
        Intent intent = new Intent();
        intent.setClass(mContext, PanoramaEditActivity.class);
        intent.putExtra("com.melrodor.android360.models.OfflinePhoto", photo);
        startActivity(intent, true);
    }

    public void shareSelectedPhoto() {
        sharePhoto(selectedPhoto);
    }

    /**
     * Takes its context from the clicked view when there is one and otherwise from the fragment.
     * Setting isBuy before starting the purchase is what lets onPurchaseComplete and
     * onActivityResult act on the result.
     */
    public void showStitchLaterBuyDialog(View view) {
        Context context = view == null ? getContext() : view.getContext();
        BaseNonSlidingActivity activity = (BaseNonSlidingActivity) getActivity();
        activity.showBuyDialog(new StitchLaterUpgrade(context), new BaseNonSlidingActivity.UpgradeBuyClickListener("stitch_later_v1") {
            @Override
            public void buy(String sku) {
                isBuy = true;
                ((BaseNonSlidingActivity) getActivity()).buyUpgrade(TAG, purchaseHelper, sku);
            }
        }, TAG);
    }

    /**
     * Deletes the database row first and touches the files only when that succeeds. A null adapter
     * or a false result leaves the files in place and shows a toast. Any exception while reading
     * the path or deleting the row also shows the toast and returns, and that includes a null
     * photo. On success the file removal runs on its own thread, so refreshList runs before the
     * files are actually gone.
     */
    public void deletePhoto( OfflinePhoto photo) {

        OfflinePhotoDbAdapter mDbHelper = AlriZa360App.getOfflinePhotoDbAdapter(mContext);

        String filepath;
        boolean isDeleted;

        try
        {
            filepath = photo.getFilepath();
            //Check if deleted from database
            isDeleted = mDbHelper != null && mDbHelper.deleteByFilepath(photo.getFilepath());
        }
        catch(Exception e)
        {
            showAlriZaToast(getString(R.string.something_went_wrong));
            return;
        }

        if (isDeleted)
        {

            //Delete the file from filesystem as well
            deletePanoramaFiles(filepath);

            Intent syncIntent = new Intent(mContext, OfflinePhotoSyncService.class);
            // The sync service is told to write out the offline-photo records after the row is
            // removed.
            syncIntent.putExtra("type", "offlinephoto");
            syncIntent.putExtra("task", "write");

            OfflinePhotoSyncService.enqueueWork(mContext,syncIntent);

            refreshList();

        }
        else
        {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }

    }

    /**
     * The request is subscribed on the io scheduler, so the callbacks do not run on the calling
     * thread and the list refresh is posted through mHandler. With isOnline false nothing is
     * refreshed. Errors are only printed, and the analytics event is posted right away whether or
     * not the server delete succeeds.
     */
    public void deletePanorama(final long environment_id, final boolean isOnline)
    {
        try
        {
            app.apiService.deleteEnvironment(environment_id, TAG, "", "")
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        public void handleResponse(BaseResponse response)
                        {
                            if(isOnline) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshList();
                                    }
                                });
                            }

                        }

                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseResponse) o);
                        }
                    });

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }



        postAnalytics(new AppAnalytics("profile","delete_pano",TAG,deviceId));
    }

    /**
     * Uses the environment id of selectedPhoto.
     */
    public void deleteOnlinePanorama(boolean isOnline) {
        deletePanorama(selectedPhoto.getEnvironment_id(),isOnline);
    }

    public void refreshList() {

    }

    /**
     * Returns null when getPhotos does, and otherwise returns only the selected OfflinePhoto
     * items. Every element is cast to BaseModel first, so an element of any other type throws.
     */
    protected ArrayList getSelectedPhotos()
    {
        ArrayList photos = getPhotos();

        if(photos == null) return null;

        ArrayList<OfflinePhoto> selectedPhotos = new ArrayList<>();

        for(Object photoObj:photos)
        {
            BaseModel photo = (BaseModel)photoObj;
            if(photo instanceof OfflinePhoto)
            {
                OfflinePhoto offlinePhoto = (OfflinePhoto)photoObj;
                if(offlinePhoto.isSelected())
                {
                    selectedPhotos.add(offlinePhoto);
                }
            }
        }

        return selectedPhotos;

    }

    /**
     * Returns null here, and each bulk method handles that case as no photos, with a count of 0.
     */
    public ArrayList getPhotos()
    {
        return null;
    }

    public void exitSelectionMode() {
        finishActionMode();
    }


    /**
     * Collects the selected photos before deleting any of them. The count records attempts, not
     * successes, because deletePhoto reports failure only with a toast.
     */
    private void deleteSelectedPhotos()
    {

        ArrayList photos = getPhotos();

        int count = 0;

        if(photos != null)
        {

            ArrayList<OfflinePhoto> selectedPhotos = new ArrayList<>();

            for(Object photoObj:photos)
            {
                BaseModel photo = (BaseModel)photoObj;
                if(photo instanceof OfflinePhoto)
                {
                    OfflinePhoto offlinePhoto = (OfflinePhoto)photoObj;
                    if(offlinePhoto.isSelected())
                    {
                        selectedPhotos.add(offlinePhoto);
                    }
                }
            }

            for(OfflinePhoto photo:selectedPhotos)
            {
                deletePhoto(photo);
                count++;
            }
        }

        app.postAnalytics(new AppAnalytics("panorama", "multi_delete", TAG,""+count));

    }

    /**
     * Marks each selected photo as a new upload, sorts the photos oldest capture time first, and
     * queues the bulk upload after a 500 ms delay. The analytics count is the number selected, or
     * 0 when getPhotos returns null.
     */
    private void shareSelectedPhotos()
    {

        ArrayList phObj = getPhotos();

        ArrayList<OfflinePhoto> selectedPhotos = new ArrayList<>();

        int count = 0;

        if(phObj != null)
        {

            for(Object photoObj:phObj)
            {
                BaseModel photo = (BaseModel)photoObj;
                if(photo instanceof OfflinePhoto)
                {
                    OfflinePhoto offlinePhoto = (OfflinePhoto)photoObj;
                    if(offlinePhoto.isSelected())
                    {
                        offlinePhoto.setIsUploadingNew(true);
                        selectedPhotos.add(offlinePhoto);
                        Logger.d(TAG,"before guid:" + offlinePhoto.getGuid()+" captured at:"+offlinePhoto.getCapturedAt());
                    }
                }
            }

            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Capture times are parsed as UTC with US digits, so the ordering does not depend on
            // the device's time zone or locale.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Collections.sort(selectedPhotos, new Comparator<OfflinePhoto>() {
                @Override
                public int compare(OfflinePhoto lhs, OfflinePhoto rhs) {
                    // A null or unparsable capture time stays 0, the epoch, so that photo sorts
                    // ahead of every photo with a parsed time after the epoch.
                    long lhsCapturedAt = 0, rhsCapturedAt = 0;
                    try {
                        lhsCapturedAt = dateFormat.parse(lhs.getCapturedAt()).getTime();
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    try {
                        rhsCapturedAt = dateFormat.parse(rhs.getCapturedAt()).getTime();
                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                    }

                    // Compares the two millisecond values as doubles, which gives ascending order:
                    // a negative result puts lhs first.
                    return Double.compare(lhsCapturedAt, rhsCapturedAt);
                }
            });


            count = selectedPhotos.size();

            // The runnable captures the sorted list, so the upload sees the photos in capture
            // order with their uploading flag already set.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadPhotos(selectedPhotos);
                }
            },500);

        }

        app.postAnalytics(new AppAnalytics("panorama", "multi_share", TAG,""+count));

    }

    /**
     * Opens the share tools screen for one photo and records a view event with the device id.
     */
    @Override
    public void onShareTools(OfflinePhoto photo)
    {
        Intent intent = new Intent(mContext,ShareToolsActivity.class);
        intent.putExtra("com.melrodor.android360.models.OfflinePhoto",photo);
        startActivity(intent,true);
        postAnalytics(new AppAnalytics("share","view_share_tools",TAG, deviceId));
    }

    /**
     * Starts the share screen by action string rather than by class, and flags that the request
     * comes from the profile.
     */
    public void sharePhoto(OfflinePhoto photo)
    {
        Intent intent = new Intent("com.melrodor.android360.activities.ShareActivity");
        intent.putExtra("com.melrodor.android360.models.OfflinePhoto",photo);
        intent.putExtra("is_from_profile",true);
        startActivity(intent,true);
    }

    /**
     * The fragment tag is the fixed prefix plus the dialog's name suffix, so an unknown id gets
     * just the prefix.
     */
    protected void showPanoramaDialog(int dialogId) {
        showDialogFragment(PanoramaDialogFragment.newInstance(dialogId),"PanoramasDialogFragment" + PanoramaDialogFragment.getDialogName(dialogId));
    }

    /**
     * Keeps the dialog id in its arguments, so the same dialog is rebuilt when the fragment is
     * recreated. Every button casts getParentFragment to PanoramasFragment, so the dialog must be
     * shown as a child of one.
     */
    public static class PanoramaDialogFragment extends DialogFragment {

        public static PanoramaDialogFragment newInstance(int dialogId) {
            PanoramaDialogFragment frag = new PanoramaDialogFragment();
            Bundle args = new Bundle();
            args.putInt("dialog_id", dialogId);

            frag.setArguments(args);
            return frag;
        }

        /**
         * Maps each of the five known dialog ids to a suffix and returns an empty string for any
         * other id.
         */
        public static String getDialogName(int dialogId) {

            String postfix = "";
            switch (dialogId) {
                case R.integer.dialog_delete:
                    postfix = "_Delete";
                    break;
                case R.integer.dialog_share:
                    postfix = "_Share";
                    break;
                case R.integer.dialog_share_all:
                    postfix = "_ShareAll";
                    break;
                case R.integer.dialog_delete_all:
                    postfix = "_DeleteAll";
                    break;
                case R.integer.dialog_delete_options:
                    postfix = "_DeleteOptions";
                    break;
            }
            return postfix;
        }

        public int getDialogId() {
            // Reads the id that newInstance stored. Without arguments, getArguments returns null
            // and this call throws.
            return getArguments().getInt("dialog_id");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // An id that matches no case leaves the builder empty, so a blank dialog is created.
            switch (getDialogId()) {
                case R.integer.dialog_delete_all:
                    builder.setMessage(getResources().getString(R.string.offline_dialog_delete_all_confirm))
                            .setTitle(getResources().getString(R.string.delete_selected_panoramas))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    ((PanoramasFragment)getParentFragment()).deleteSelectedPhotos();
                                    ((PanoramasFragment) getParentFragment()).exitSelectionMode();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    break;

                case R.integer.dialog_delete:
                    builder.setMessage(getResources().getString(R.string.offline_dialog_delete_confirm))
                            .setTitle(getResources().getString(R.string.delete_panorama))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    ((PanoramasFragment)getParentFragment()).deleteSelectedPhoto();
                                    dialog.cancel();

                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    break;

                case R.integer.dialog_share_all:
                    builder.setMessage(getResources().getString(R.string.offline_dialog_share_all_confirm))
                            .setTitle(getResources().getString(R.string.share_selected_panoramas))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Here the dialog is cancelled before the share starts, unlike
                                    // the single-photo cases, which cancel after the action.
                                    dialog.cancel();
                                    ((PanoramasFragment)getParentFragment()).shareSelectedPhotos();
                                    ((PanoramasFragment) getParentFragment()).exitSelectionMode();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    break;

                case R.integer.dialog_delete_options:
                    // Item 0 deletes only the local copy. Item 1 deletes only the server copy and
                    // refreshes when the server answers. Item 2 starts the server delete without
                    // its own refresh and then deletes the local copy, whose success path
                    // refreshes the list.
                    builder.setItems(R.array.panorama_delete_options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0:
                                    ((PanoramasFragment)getParentFragment()).deleteSelectedPhoto();
                                    break;
                                case 1:
                                    ((PanoramasFragment)getParentFragment()).deleteOnlinePanorama(true);
                                    break;
                                case 2:
                                    ((PanoramasFragment)getParentFragment()).deleteOnlinePanorama(false);
                                    ((PanoramasFragment)getParentFragment()).deleteSelectedPhoto();
                                    break;
                            }


                        }
                    });
                    break;

                case R.integer.dialog_share:
                    builder.setMessage(getResources().getString(R.string.offline_dialog_share_confirm))
                            .setTitle(getResources().getString(R.string.share_panorama))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    ((PanoramasFragment)getParentFragment()).shareSelectedPhoto();
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    break;

            }
            return builder.create();
        }
    }

    @Override
    public void onStitchRawFrame(RawFrame frame)
    {
        // A value of 1 here is treated as a stale flag, since no stitch is running when the user
        // asks for one. It is cleared and saved, keyed by the frame's file time, before stitching
        // starts again.
        if(frame.getIsStitching() == 1)
        {
            //The is_stitching flag can be left set after a crash, so clear it before stitching again
            Logger.i(TAG,"Stitching is not in progress, but for some reason the db says it is, probably due to a crash");
            frame.setIsStitching(0);
            AlriZa360App.getRawFrameDbAdapter(mContext).updateRawFrame(frame,"filetime",frame.getFileTime());
        }

        stitchFrame(frame);
    }

    @Override
    public void onRawFrameClicked(RawFrame frame)
    {

    }

    /**
     * Works depth first: a directory is removed only if it is empty after all its children have
     * been processed, and a plain file is simply deleted. Failed deletes are not reported. If a
     * directory cannot be listed, file.list() returns null and the resulting exception goes to the
     * caller.
     */
    private void deleteRecursively(File file)
    {

        if(file.isDirectory())
        {
            if(file.list().length==0)
            {

                file.delete();

            }
            else
            {
                String files[] = file.list();

                for (String temp : files) {

                    File fileDelete = new File(file, temp);


                    deleteRecursively(fileDelete);
                }

                // The directory is listed again after the children are processed, so a child that
                // could not be deleted keeps the directory.
                if(file.list().length==0){

                    file.delete();

                    Logger.d(TAG,"delete empty dir "+file.getName());

                }
            }
        }
        else
        {
            file.delete();
        }
    }





    /**
     * Runs on a new thread and removes the whole directory that contains the file, along with
     * everything else in it, and then removes the copy in the 360 panoramas folder. Exceptions are
     * printed and a toast is requested.
     */
    public void deletePanoramaFiles(final String filepath)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    String parts[] = filepath.split("/");
                    StringBuilder builder = new StringBuilder("");

                    int i = 0;
                    // Joins every segment except the file name, each followed by a slash. For
                    // "/a/b/c/d/e.jpg" the empty first part gives a leading slash, and the result
                    // is "/a/b/c/d/".
                    for (i = 0; i < parts.length-1; i++) {
                        builder.append(parts[i]);
                        builder.append("/");
                    }

                    String dirpath = builder.toString();

                    File fileDir = new File(dirpath);

                    Logger.d(TAG, "Delete dir "+dirpath);

                    // Everything under that directory is deleted, not only files named after this
                    // panorama.
                    deleteRecursively(fileDir);

                    // Also delete the copy in the "360 panoramas" folder (PanoramaUtils.getPanoramaPath)
                    builder = new StringBuilder();

                    // Rebuilds the path from parts[1] up to three segments before the file name,
                    // with a leading "/" on each, so the root and the last three segments are
                    // dropped. For "/a/b/c/d/e.jpg", parts are "", "a", "b", "c", "d", "e.jpg",
                    // and this yields "/a/b", which the next two steps extend to "/a/b/360
                    // panoramas/e.jpg". With fewer than five parts the loop adds nothing and the
                    // result is "/360 panoramas/<name>".
                    for (i = 1; i < parts.length-3; i++) {
                        builder.append("/");
                        builder.append(parts[i]);
                    }

                    builder.append("/360 panoramas/");

                    builder.append(parts[parts.length - 1]);

                    dirpath = builder.toString();

                    // The panorama copy is a file, so this call deletes just that file. If the
                    // path does not exist, the delete fails without any report.
                    deleteRecursively(new File(dirpath));

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    showAlriZaToast(getString(R.string.something_went_wrong));
                }
            }
        }).start();

    }

    @Override
    public void onSelectionChanged(ArrayList photos) {

    }

    /**
     * Renames frame files to end in .jpg before queuing the stitch, so the stitcher finds the
     * frames under the expected names.
     */
    private void stitchFrame(RawFrame frame)
    {
        addJpegExtension(frame);


        Intent intent = new Intent(getActivity(), StitchService.class);
        intent.setAction("com.melrodor.android360.stitcher.action.STITCH");
        intent.putExtra("com.melrodor.android360.models.RawFrame", frame);

        StitchService.enqueueWork(getActivity(),intent);

    }

    /**
     * A null photo is ignored.
     */
    @Override
    public void onSharePhoto(OfflinePhoto photo) {

        if(photo != null)
        {
            sharePhoto(photo);
        }
    }

    @Override
    public void onDeleteRawFrame(RawFrame frame)
    {
        deleteRawFrame(frame);
    }

    /**
     * Removes the database record, queues a raw-frame sync write, deletes the frame directory in
     * the background, and refreshes.
     */
    public void deleteRawFrame(RawFrame frame)
    {
        AlriZa360App.getRawFrameDbAdapter(mContext).removeRawFrame(frame);

        Intent syncIntent = new Intent(mContext, OfflinePhotoSyncService.class);
        syncIntent.putExtra("type", "rawframe");
        syncIntent.putExtra("task", "write");

        OfflinePhotoSyncService.enqueueWork(mContext,syncIntent);

        String fileTime = frame.getFileTime();
        // Builds a path inside the frame's directory. deletePanoramaFiles removes the parent
        // directory of that path, so the .jpg name only supplies the last segment that gets
        // dropped. The same name is also used for the copy in the 360 panoramas folder.
        deletePanoramaFiles(PanoramaUtils.getDirectoryName(fileTime) + fileTime + ".jpg");

        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets dialog messages be processed again once the fragment is visible.
        messageHandler.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops dialog messages from being processed while the fragment is paused.
        messageHandler.pause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as the listener, which is how onPurchaseComplete gets called.
        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (purchaseHelper != null) {
            purchaseHelper.destroy();
        }
    }

    /**
     * Acts only when this fragment started the purchase, and clears the flag so a repeated
     * callback does nothing. mContext must be a BaseNonSlidingActivity, or the cast throws.
     */
    @Override
    public void onPurchaseComplete(@Nullable String paymentMethod, @Nullable String purchaseToken, long purchaseTime, String sku, @Nullable String orderId) {

        if (isBuy) {
            isBuy = false;
            ((BaseNonSlidingActivity) mContext).onPurchaseComplete(paymentMethod, purchaseToken, purchaseTime, sku, orderId);
            refreshList();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request code 11 goes to the purchase helper only while a buy started here is pending.
        // Otherwise that result is dropped. All other request codes go to the superclass.
        if (requestCode == 11) {
            if (purchaseHelper != null && isBuy) {
                purchaseHelper.handleActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adds automatic tags to each photo: "360" for a 360-degree field of view, and a device tag
     * for photosphere captures. The device tag is the capture source when it is one of four
     * recognised values and "photosphere" for any other source. For example, a 360 photosphere
     * from an unrecognised source gets the tags "360" and "photosphere". Tags are replaced only
     * when at least one applies, so other photos keep their existing tags. All the photos then go
     * to the upload service in one bulk request with the session's user id and access token.
     */
    private void uploadPhotos(ArrayList<OfflinePhoto> selectedPhotos)
    {

        for(OfflinePhoto offlinePhoto:selectedPhotos)
        {
            ArrayList<Tag> tags = new ArrayList<>();

            if(offlinePhoto.getFov() == 360)
            {
                Tag tag = new Tag("360","auto");
                tags.add(tag);
            }

            String type = offlinePhoto.getType();

            Logger.d(TAG,"type:"+type+" source:"+offlinePhoto.getCaptureSource());

            if("photosphere".equals(type))
            {
                String captureDevice = offlinePhoto.getCaptureSource();
                String captureDeviceTag = "photosphere";

                if("ricoh".equals(captureDevice))
                {
                    captureDeviceTag = captureDevice;
                }
                else if("lg".equals(captureDevice))
                {
                    captureDeviceTag = captureDevice;
                }
                else if("samsung".equals(captureDevice))
                {
                    captureDeviceTag = captureDevice;
                }
                else if("huawei".equals(captureDevice))
                {
                    captureDeviceTag = captureDevice;
                }

                Tag deviceTag = new Tag(captureDeviceTag,"auto");

                tags.add(deviceTag);
            }

            if(tags.size()>0)
                offlinePhoto.setTags(tags);

        }


        Intent intent = new Intent(mContext, PanoramaUploadService.class);
        // The list carries the same photo objects that were flagged and tagged above.
        intent.putParcelableArrayListExtra("bulk_op", selectedPhotos);
        intent.putExtra("user_id", session.getUser_id());
        intent.putExtra("accessToken", session.getAccess_token());

        intent.putExtra("is_bulk_upload",true);

        PanoramaUploadService.enqueueWork(mContext,intent);

    }

    // Rename frame files that lack the .jpg extension
    private void addJpegExtension(RawFrame frame)
    {
        // Appends .jpg to every file in the frame's directory whose name contains "frame" and does
        // not already end in .jpg. For example, "frame_3" becomes "frame_3.jpg", "frame_3.jpg" is
        // left alone, and "frames.png" becomes "frames.png.jpg". A missing directory makes
        // listFiles return null, so nothing is renamed, and a failed rename is ignored.
        String dir = PanoramaUtils.getDirectoryName(frame.getFileTime());

        FilenameFilter noJpgFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.contains("frame") && !name.endsWith(".jpg");

            }
        };

        File file = new File(dir);
        File[] files = file.listFiles(noJpgFilter);

        if(files != null)
        {
            for(File f: files)
            {
                File newfile = new File(f.getPath()+".jpg");
                f.renameTo(newfile);
            }

        }

    }

}
