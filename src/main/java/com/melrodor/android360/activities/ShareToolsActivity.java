/*
 * Presents a dimmed sheet of share tools for one panorama photo passed in the launch intent, and
 * it also works when no photo is passed. With a photo, each tool button opens a tool activity. The
 * crop button runs a customised UCrop screen, and its result is handed on to PanoCropActivity. The
 * photosphere button writes and shares a rescaled JPEG copy after a subscription check. Without a
 * photo, the buttons call showPanoShare with a code instead. Each tool click posts an analytics
 * event, and onActivityResult routes both crop results and purchase results.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import app.features.AppConfig;
import app.features.DeviceUtils;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.ShareUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.UCropActivityCustom;
import com.yalantis.ucrop.model.AspectRatio;

import app.fragments.SubscriptionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import viewer.ViewerUtils;

import imaging.BitmapLoader;

public class ShareToolsActivity extends BaseNonSlidingActivity implements View.OnClickListener {


    /**
     * Photo parcel from the launch intent. It may be null, which sends onClick and
     * sharePhotosphere down their no-photo branches.
     */
    private OfflinePhoto photo;
    private PurchaseHelper purchaseHelper;
    private boolean fromNotification;
    /**
     * Passed to the crop screen as its auto-crop extra. Nothing in this class changes it.
     */
    private boolean autoCrop = true;

    /**
     * Builds the crop options from the photo's width-to-height ratio, using integer division:
     * 6000x2000 gives 3, 7000x2000 also gives 3, and 8000x3000 gives 2. If the size cannot be
     * read, the default of 2 stays.
     */
    private UCrop configureCrop(UCrop instance) {

        int aspectRatio = 2;

        UCrop.Options options = new UCrop.Options();
        // One gesture setting per UCrop tab: scaling only on the first and third tabs, and all
        // gestures on the second.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ALL, UCropActivity.SCALE);

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        options.setToolbarTitle(getString(R.string.slice_panorama));
        options.setToolbarColor(getResources().getColor(R.color.color_primary));

        options.setActiveControlsWidgetColor(getResources().getColor(R.color.color_accent));


        // No horizontal grid lines. The column count set below draws vertical lines only.
        options.setCropGridRowCount(0);


        try{
            Pair<Integer,Integer> dimensions = BitmapUtils.getBitmapSize(photo.getGalleryFilepath());
            // A portrait image such as 1000x2000 gives 0 here and is then reset to 2 by the range
            // check.
            int ar = dimensions.first/dimensions.second;
            aspectRatio = ar;

        }catch (Exception e){e.getStackTrace();}


        // Only ratios from 1 to 10 are kept. Anything else falls back to 2, the ratio a standard
        // 2:1 panorama yields.
        if(aspectRatio<1 || aspectRatio>10){
            aspectRatio = 2;
        }


        // Offer ratios from 1:1 up to 10:1, preselecting the photo's own ratio (index 0 is 1:1)
        options.setAspectRatioOptions(aspectRatio - 1,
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


        // One grid column per ratio unit, so a 3:1 crop shows three square cells.
        options.setCropGridColumnCount(aspectRatio);

        return instance.withOptions(options);
    }


    /**
     * Starts the slicing step with the original path, the cropped file path and a frame count. The
     * frame count is the float ratio extra truncated to int, so 3.0 yields 3 frames. A missing
     * output URI only shows an error toast.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            float frameCount = result.getFloatExtra("com.yalantis.ucrop.CropAspectRatio",0);


            startActivity(new Intent(ShareToolsActivity.this, PanoCropActivity.class).putExtra("path", photo.getGalleryFilepath()).putExtra("outpath", resultUri.getPath()).putExtra("frameCount",(int)frameCount));

        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * True when half the width, rounded down, equals the height, so 4000x2000 and 4001x2000 both
     * pass. A null size or any exception counts as false.
     */
    private boolean isTwoToOneImage(String file){
        try{
            Pair<Integer,Integer> size = BitmapUtils.getBitmapSize(file);
            if(size!=null){
                if((size.first/2)==size.second)
                    return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private void sharePhotosphere() {

        // Non-subscribers see the subscription dialog unless the release flag is set. A chosen SKU
        // starts a purchase and sets isBuy so that onActivityResult forwards the purchase result.
        if (!prefs.getBoolean("is_subscriber", false)&&!AppConfig.releaseFlag) {
            showSubscriptionDialog("ShareToolsActivity", new SubscriptionDialog.PurchaseRequestListener() {
                @Override public void requestPurchase(String sku) {
                    if(purchaseHelper!=null){
                        isBuy = true;
                        buyUpgrade("ShareToolsActivity",purchaseHelper, sku);
                    }
                }
            });
            return;
        }


        if(photo!=null) {
            // The texture size passed to the loader uses a multiplier of 3 on high-performance
            // devices and 2 otherwise.
            int screenSize = DeviceUtils.isHighPerformanceDevice() ? 3 : 2;

            int maxTextureSize = ViewerUtils.getTextureSize(this,
                    screenSize, 1024);

            Bitmap bitmap = BitmapLoader.loadScaledBitmap(this,Uri.fromFile(new File(photo.getGalleryFilepath())),maxTextureSize);
            // The copy goes next to the public file with .jpg replaced by _2x1.jpg, so pano.jpg
            // becomes pano_2x1.jpg. It is written at JPEG quality 100 and then shared.
            String outPath = photo.getPublicFilepath().replace(".jpg","_2x1.jpg");
            try {
                FileOutputStream out = new FileOutputStream(outPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                shareFile(outPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            showPanoShare(4);
        }
    }

    private void startCropActivity() {
        // Crop output always goes to the same temp_image.jpg in app storage, so each crop
        // overwrites the previous one.
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(photo.getGalleryFilepath())),Uri.fromFile(new File(getFilesDir(), "/temp_image.jpg")));
        uCrop = configureCrop(uCrop);
        Intent intent = uCrop.getIntent(this);
        // Swaps the target to the custom UCrop activity while keeping the extras UCrop built, then
        // adds two app-specific flags.
        intent.setClass(this, UCropActivityCustom.class);
        intent.putExtra("com.melrodor.android360.SquareCrop",true);
        intent.putExtra("com.melrodor.android360.AutoCrop", autoCrop);
        // The result comes back through onActivityResult under UCrop.REQUEST_CROP.
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.applyDimmedTransparentWindow(getWindow());

        setContentView(R.layout.activity_share_tools);

        // Created with this activity and released in onDestroy.
        purchaseHelper = PurchaseHelper.getInstance(this,this);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        // Remembered so that onBackPressed can open the explore screen.
        fromNotification = getIntent().getBooleanExtra("from_notification",false);

        photo = getIntent().getParcelableExtra("com.melrodor.android360.models.OfflinePhoto");


        findViewById(R.id.instagram_share).setOnClickListener(this);
        findViewById(R.id.tiny_planet_share).setOnClickListener(this);
        findViewById(R.id.video_share).setOnClickListener(this);
        findViewById(R.id.add_logo_share).setOnClickListener(this);
        findViewById(R.id.photosphere_share).setOnClickListener(this);

        // The photosphere button is hidden when the photo already passes the 2:1 test. With no
        // photo, it stays visible.
        if(photo!=null) {
            if (isTwoToOneImage(photo.getGalleryFilepath()))
                findViewById(R.id.photosphere_share).setVisibility(View.GONE);
        }

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if(purchaseHelper!=null)
            purchaseHelper.destroy();

    }

    /**
     * Every finish, including the one from the close button, slides the sheet out downward.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.slide_out_to_bottom);
    }

    public void shareFile(String path){

        // Analytics are posted only when ShareUtils reports success. Otherwise an error toast
        // appears.
        if(ShareUtils.showShareFile(this, path, "image/*", "#Panorama360")){
            postAnalytics(new AppAnalytics("share","spherical",ShareToolsActivity.class.getSimpleName(),deviceId));
        }else{
            showAlriZaToast(getString(R.string.something_went_wrong));
        }

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Crop results are handled only on success, so a cancelled crop does nothing.
        if(resultCode==RESULT_OK && requestCode==UCrop.REQUEST_CROP){
            handleCropResult(data);
        }

        // Purchase results are forwarded only after a purchase was started from the subscription
        // dialog.
        if(purchaseHelper!=null&&isBuy) {
            purchaseHelper.handleActivityResult(requestCode,resultCode,data);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this,ShareToolsActivity.class.getSimpleName());
    }


    /**
     * The default label matches only ids that no case names, wherever it sits. With a photo, the
     * video button falls to default and opens PanoVideoActivity. Without a photo, the crop button
     * falls to default and calls showPanoShare(1).
     */
    @Override public void onClick(View v) {
        // Mode and platform codes used for the analytics label
        int mode = 2;
        int platform = 3;

        String analyticId = "";

        if(photo!=null) {

            switch (v.getId()) {
                case R.id.instagram_share:
                    mode = 3;
                    platform = 3;
                    startCropActivity();
                    break;
                case R.id.tiny_planet_share:
                    mode = 2;
                    platform = 4;
                    startActivity(new Intent(ShareToolsActivity.this, PlutoActivity.class).setData(Uri.fromFile(new File(photo.getGalleryFilepath()))),true);
                    break;
                default:
                    mode = 1;
                    platform = 4;
                    startActivity(new Intent(ShareToolsActivity.this, PanoVideoActivity.class).putExtra("com.melrodor.android360.models.OfflinePhoto", photo),true);
                    break;
                case R.id.add_logo_share:
                    mode = 4;
                    platform = 4;

                    startActivity(new Intent(ShareToolsActivity.this, PanoLogoActivity.class).setData(Uri.fromFile(new File(photo.getGalleryFilepath()))),true);
                    break;
                case R.id.photosphere_share:
                    mode = 5;
                    platform = 4;
                    sharePhotosphere();
                    break;
            }

            // The label joins the names ShareActivity gives to the mode and platform chosen by the
            // branch above.
            postAnalytics(new AppAnalytics("share", ShareActivity.modeName(mode) + "_" + ShareActivity.platformName(platform), ShareToolsActivity.class.getSimpleName(), deviceId));
        }else{

            switch (v.getId()) {
                default:
                    showPanoShare(1);
                    analyticId = "view_instagram";
                    break;
                case R.id.tiny_planet_share:
                    showPanoShare(2);
                    analyticId = "view_pluto";
                    break;

                case R.id.video_share:
                    showPanoShare(0);
                    analyticId = "view_whatsapp";
                    break;

                case R.id.add_logo_share:
                    showPanoShare(3);
                    analyticId = "view_add_logo";
                    break;

                case R.id.photosphere_share:
                    sharePhotosphere();
                    analyticId = "view_photosphere";
                    break;
            }

            postAnalytics(new AppAnalytics("share", analyticId, ShareToolsActivity.class.getSimpleName(), deviceId));

        }

    }

    /**
     * After normal back handling, a launch from a notification also opens the explore screen.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        if(fromNotification)
            showExplore();
    }
}
