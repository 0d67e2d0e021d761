/*
 * Lets the user pick one of the offline panoramas and hands it to a tool chosen by the "mode"
 * extra. Mode 1 opens a uCrop slicing crop whose result goes to PanoCropActivity, 2 opens
 * PlutoActivity, 3 opens PanoLogoActivity, 4 writes a downscaled copy and shares it, and any other
 * value opens PanoVideoActivity. The photo list fragment is shown only once write permission is
 * held, either at once in onCreate or later from the permission callback. openEditor stores the
 * chosen photo in the photo field, which configureCrop, handleCropResult and saveSphericalImage
 * read afterwards. For mode 1 the chain continues through onActivityResult.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import app.features.DeviceUtils;
import app.offline.OfflinePanoramasFragment;
import app.photos.store.PhotoAdapter;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.ShareUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.UCropActivityCustom;
import com.yalantis.ucrop.model.AspectRatio;

import viewer.ViewerUtils;

import imaging.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PanoramasShareActivity extends BaseNonSlidingActivity implements PhotoAdapter.PanoramaActionListener {


    /**
     * Set from the "from_notification" extra; it makes back navigation also open explore.
     */
    private boolean fromNotification = false;

    /**
     * Passed to the custom crop screen as the AutoCrop extra.
     */
    private boolean autoCrop = true;

    /**
     * Tool selector taken from the "mode" extra, with 0 as the default.
     */
    private int mode;

    /**
     * Photo picked in openEditor; it is null before any pick.
     */
    private OfflinePhoto photo;

    private PurchaseHelper purchaseHelper;

    private UCrop configureCrop(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ALL, UCropActivity.SCALE);

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setToolbarTitle(getString(R.string.slice_panorama));
        options.setToolbarColor(getResources().getColor(R.color.color_primary));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.color_accent));
        options.setCropGridRowCount(0);

        int aspectRatio;

        try {
            // Integer division of the pair's first value by its second counts whole square slices:
            // (8000, 2000) gives 4 and (6000, 4000) gives 1. A zero second value throws
            // ArithmeticException, which lands in the catch and falls back to 2.
            Pair<Integer, Integer> point = BitmapUtils.getBitmapSize(photo.getGalleryFilepath());
            if (point != null) {
                aspectRatio = point.first / point.second;
            } else {
                aspectRatio = 2;
            }
        } catch (Exception e) {

            e.getStackTrace();
            aspectRatio = 2;
        }

        // Limit from square crop to 10 slices crop

        if (aspectRatio < 0 || aspectRatio >= 10) {
            aspectRatio = 2;
        }

// Set Limited Presets
        options.setAspectRatioOptions(Math.max(aspectRatio - 1, 0),
                new AspectRatio("1", 1, 1),
                new AspectRatio("2", 2, 1),
                new AspectRatio("3", 3, 1),
                new AspectRatio("4", 4, 1),
                new AspectRatio("5", 5, 1),
                new AspectRatio("6", 6, 1),
                new AspectRatio("7", 7, 1),
                new AspectRatio("8", 8, 1),
                new AspectRatio("9", 9, 1),
                new AspectRatio("10", 10, 1));

// Set Grid Column to aspectRatio
        options.setCropGridColumnCount(aspectRatio);

        return uCrop.withOptions(options);
    }


    private String getModeName(){
        // Supplies the suffix for the screen name tracked in onResume; mode 0 and unknown modes
        // give an empty suffix.
        switch (mode){
            case 1:
                return "Insta";
            case 2:
                return "Pluto";
            case 3:
                return "Nadir";
            case 4:
                return "Spherical";
            default:
                return "";
        }
    }

    private void handleCropResult(@NonNull Intent result) {

        // A null output means uCrop produced no result file.
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // frameCount is the chosen aspect ratio truncated to an int, so 4.0 gives 4 and a
            // missing extra gives 0. finish runs only on success, so a failure leaves the picker
            // open.
            startActivity(new Intent(this, PanoCropActivity.class)
                    .putExtra("path", photo.getGalleryFilepath())
                    .putExtra("outpath", resultUri.getPath())
                    .putExtra("frameCount", (int) result.getFloatExtra("com.yalantis.ucrop.CropAspectRatio", 0)));
            finish();
        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }


    private OfflinePanoramasFragment fragment;

    private void showFragment() {

        fragment = OfflinePanoramasFragment.newInstance(1);
        fragment.setActionHideView(findViewById(R.id.top_bar));

        // commitAllowingStateLoss lets the add go through even if state was already saved, which
        // can happen when it runs from the posted permission callback.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    private void saveSphericalImage(){

        // The size limit uses factor 3 on high-performance devices and 2 on other devices.
        int maxScaledSize = ViewerUtils.calculateMaxSize(this, DeviceUtils.isHighPerformanceDevice() ? 3 : 2, 1024);

        Bitmap bitmap = BitmapLoader.decodeSampledBitmap(this, Uri.fromFile(new File(photo.getGalleryFilepath())), maxScaledSize);

        // Every ".jpg" in the path is replaced, so pano.jpg becomes pano_2x1.jpg.
        String path = photo.getPublicFilepath().replace(".jpg", "_2x1.jpg");
        FileOutputStream fos;
        try {
            // A file that cannot be opened is only logged, and nothing is shared.
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            shareImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startCrop(){
        // The crop output goes to temp_image.jpg in app-private files, and its path later reaches
        // PanoCropActivity as "outpath".
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(photo.getGalleryFilepath())), Uri.fromFile(new File(getFilesDir() , "/temp_image.jpg")));

        uCrop = configureCrop(uCrop);

        Intent intent = uCrop.getIntent(this);
        // The uCrop intent is retargeted to the custom crop activity and given the two flags
        // below.
        intent.setClass(this, UCropActivityCustom.class);
        intent.putExtra("com.melrodor.android360.SquareCrop", true);

        intent.putExtra("com.melrodor.android360.AutoCrop", autoCrop);

        // The result returns to onActivityResult under UCrop.REQUEST_CROP.
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    @Override
    public void openEditor(OfflinePhoto photo) {
        this.photo = photo;

        int sourceKey;
        int actionKey;

        // sourceKey and actionKey are used only to build the analytics label through
        // ShareActivity.modeName and platformName.
        switch (mode){
            case 1:
                startCrop();
                actionKey = 3;
                sourceKey = 3;
                break;
            case 2:
                startActivity(new Intent(this, PlutoActivity.class).setData(Uri.fromFile(new File(this.photo.getGalleryFilepath()))), true);
                actionKey = 4;
                sourceKey = 2;
                break;
            case 3:
                startActivity(new Intent(this, PanoLogoActivity.class).setData(Uri.fromFile(new File(this.photo.getGalleryFilepath()))), true);
                actionKey = 4;
                sourceKey = 4;
                break;
            case 4:
                saveSphericalImage();
                actionKey = 4;
                sourceKey = 5;
                break;
            default:
                startActivity(new Intent(this, PanoVideoActivity.class).putExtra(OfflinePhoto.class.getName(), this.photo), true);
                actionKey = 4;
                sourceKey = 1;
        }

        AppAnalytics analytics = new AppAnalytics(
                "share", ShareActivity.modeName(sourceKey)+"_"+ ShareActivity.platformName(actionKey), "PanoramasShareActivity", deviceId);

        postAnalytics(analytics);

        // Modes 1 and 4 keep the activity open: mode 1 must receive the crop result here, and mode
        // 4 has just started sharing from it.
        if(mode != 1 &&
                mode != 4) {
            finish();
        }
    }

    @Override
    public void onPhotoShare(OfflinePhoto photo) {

    }

    @Override
    public void onRawFrameStitchPending(RawFrame rawFrame) {

    }

    @Override
    public void onRawFrameStitch(RawFrame rawFrame) {

    }

    @Override
    public void onRawFrameDeleted(RawFrame rawFrame) {

    }

    @Override
    public void confirmDeletePhoto(OfflinePhoto photo) {

    }

    @Override
    public void onSelectionCleared() {
        // fragment is set by showFragment, which runs only once write permission is held.
        fragment.onSelectionCleared();
    }

    @Override
    public void openShareTools(OfflinePhoto photo) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    public void shareImage(String path) {

        if(ShareUtils.showShareFile(this, path, "image/*", "#Panorama360")){
            AppAnalytics analytics = new AppAnalytics(
                    "share", "spherical", PanoramasShareActivity.class.getSimpleName(), deviceId);
            postAnalytics(analytics);
        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onPhotosSelected(ArrayList<OfflinePhoto> selectedItems) {
        // Ends the fragment's action mode before closing the picker.
        fragment.finishActionMode();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Purchase results are forwarded only while isBuy is set.
        if (purchaseHelper != null) {
            if(isBuy) {
                purchaseHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }

        // A cancelled crop does nothing and leaves the picker showing.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }
    }

    private boolean permissionPending;

    @Override
    public void onBackPressed() {
        // Normal back handling runs first, and a launch from a notification also opens explore.
        super.onBackPressed();

        if(fromNotification){
            showExplore();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.applyDimmedTransparentWindow(getWindow());
        setContentView(R.layout.activity_pano_share);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        purchaseHelper = PurchaseHelper.getInstance(this, this);

        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        // 0 or a missing extra falls to the default branch in openEditor, which is the video tool.
        mode = getIntent().getIntExtra("mode", 0);

        if (hasPermissions(PERMISSIONS_WRITE)) {
            showFragment();
        } else {
            // Marks that the permission callbacks below should act, so callbacks for other
            // requests are ignored.
            permissionPending = true;
            requestPermissions(PERMISSIONS_WRITE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(purchaseHelper!=null) {
            // Releases the helper obtained in onCreate.
            purchaseHelper.destroy();
        }
    }

    @Override
    public void onPermissionDenied(@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onPermissionDenied(permissions, grantResults);

        if (permissionPending) {
            permissionPending = false;
            showAlriZaToast(getString(R.string.permissions_not_granted));
            finish();
        }
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onPermissionGranted(permissions, grantResults);

        if (permissionPending) {
            permissionPending = false;

            // showFragment is posted to the handler so that it runs after the permission callback
            // returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFragment();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, "PanoramasShareActivity"+getModeName());
    }
}
