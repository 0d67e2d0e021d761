/*
 * Shows a stitched or imported 360° photo in a sphere viewer and offers sharing, VR viewing,
 * upgrade purchases and failure dialogs around it. Startup runs onCreate, then handleIntent once
 * the write permission is held, then setupViewer and setupViews. For view intents the path is
 * resolved and handed to download or import helpers. For external photos the import runs on a
 * worker thread that posts setupViewer and setupViews back through mHandler. The flags isViewOnly,
 * isExternal, needsPurchase and fromStitcher are set in handleIntent and then steer banner
 * visibility, share behaviour and analytics names, while failures queue a dialog id on
 * mDialogHandler or are sent to Crashlytics.
 */
package com.melrodor.android360.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alriza.api.models.AppAnalytics;
import com.alriza.viewport.ViewerFragment;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.stitcher.exceptions.OfflinePhotoExternalException;
import com.melrodor.android360.stitcher.exceptions.OfflinePhotoNullException;
import com.melrodor.android360.upgrades.AddLogoUpgrade;
import com.melrodor.android360.upgrades.DropboxSyncUpgrade;
import com.melrodor.android360.upgrades.HDCaptureUpgrade;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaImporter;
import com.melrodor.android360.utils.PanoramaUtils;
import com.melrodor.android360.utils.ShareUtils;
import com.melrodor.android360.views.sphere.SphereView;

import app.features.AppConfig;
import app.features.DeviceUtils;
import app.features.PrefsStore;
import app.fragments.FeatureDialogFragment;
import app.fragments.SignedUpDialog;
import app.photos.store.OfflinePhotoDbAdapter;

import dropbox.DropboxUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import viewer.ViewerUtils;
import viewer.VideoEventListener;

import imaging.ExifOrientationReader;

public class PanoramaEditActivity extends BaseNonSlidingActivity implements VideoEventListener {

    private static final String TAG = "PanoramaEditActivity";

    /**
     * Flat 2D view of the photo; assigned only when the viewer toggle preference is on, so every
     * use sits inside that branch or behind a null check.
     */
    private SubsamplingScaleImageView imageView;

    /**
     * Photo record being shown; it comes from the intent extra, a database lookup by stitch time
     * or an external import, and stays null for plain view intents until sharing imports it.
     */
    private OfflinePhoto offlinePhoto = null;

    private Bitmap bitmap;

    /**
     * setupViewer picks the image source in this order: the offlinePhoto gallery path, then
     * fileUri, then a file uri built from filePath.
     */
    private Uri fileUri;
    private String filePath = "";

    private ActionBar actionBar;

    /**
     * Set for VIEW and SEND intents; showShare clears it before importing so the photo can be
     * shared.
     */
    private boolean isViewOnly;
    /**
     * True for an external photo while the add-logo upgrade is not owned; it blocks sharing and
     * swaps the banner to the add-logo offer.
     */
    private boolean needsPurchase;
    private boolean isExternal;
    /**
     * Whether the flat 2D image currently covers the sphere viewer.
     */
    private boolean viewerToggled;
    private View upgradeLayout;
    /**
     * Computed once in setupViews; onConfigurationChanged uses it to decide whether the banner
     * comes back in portrait.
     */
    private boolean upgradeVisible;
    private PurchaseHelper purchaseHelper;

    private View shareButton;

    /**
     * Set while the write permission request is outstanding, so the permission callbacks act only
     * on the request made in onCreate.
     */
    private boolean permissionPending;
    private boolean showToast = false;

    /**
     * Both come from the stitcher extras: a frameCount of 1 triggers the recalibrate dialog, and
     * the count also feeds the analytics bucket in setupViews and the feedback email body.
     */
    private boolean fromStitcher;

    private int frameCount;

    private SphereView sphereView;

    /**
     * Dialog for capture and import failures, chosen by an id kept in the fragment arguments so
     * the same dialog is rebuilt after recreation.
     */
    public static class EditErrorDialogFragment extends DialogFragment {
        public static EditErrorDialogFragment newInstance(int id) {
            EditErrorDialogFragment f = new EditErrorDialogFragment();
            Bundle args = new Bundle();
            args.putInt("dialog_id", id);
            f.setArguments(args);
            return f;
        }

        /**
         * Tag suffix per id, e.g. dialog_failed_stitching gives "_StitchFail", so
         * showDialogFragment tags it "PanoramaEditActivity_StitchFail"; unknown ids give an empty
         * suffix.
         */
        public static String getDialogName(int id) {
            switch (id) {
                case R.integer.dialog_failed_stitching:
                    return "_StitchFail";
                case R.integer.dialog_failed_external:
                    return "_ExternalFail";
                case R.integer.dialog_single_frame:
                    return "_SingleFrame";
            }

            return "";
        }

        public int getDialogId() {
            return getArguments().getInt("dialog_id");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // dialog_single_frame shares its case with default, so any unrecognized id also gets
            // the recalibrate dialog, which returns early with its own show listener; the other
            // two cases break to the shared create call.
            switch (getDialogId()) {
                case R.integer.dialog_single_frame:
                default:

                    builder.setMessage(getResources().getString(R.string.single_frame_recalibrate_dialog))
                            .setTitle(getResources().getString(R.string.having_trouble_with_capture))
                            .setCancelable(true)
                            .setPositiveButton(R.string.calibrate, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Sets show_calibrate_help, logs the event, starts the camera
                                    // and finishes this activity, in that order; the casts require
                                    // the host to be a BaseNonSlidingActivity.
                                    PrefsStore prefs = PrefsStore.getInstance(getContext());
                                    prefs.putBoolean("show_calibrate_help", true);

                                    ((BaseNonSlidingActivity) getActivity())
                                            .postAnalytics(new AppAnalytics("capture",
                                                    "view_calibrate",
                                                    "PanoramaEditActivity",
                                                    AppConfig.cachedEmail));

                                    ((BaseNonSlidingActivity) getActivity()).startBaseCameraActivity("PanoramaEditActivity");

                                    dialog.cancel();

                                    getActivity().finish();
                                }
                            });

                    final Dialog dialog = builder.create();
                    // Buttons exist only once the dialog is shown, so the positive button is
                    // restyled in onShow; a failure there is only logged and the default style
                    // stays.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            try {
                                Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                                button.setBackgroundResource(R.drawable.background_green_medium_button);
                                button.setTextColor(Color.WHITE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return dialog;

                case R.integer.dialog_failed_stitching:

                    builder.setMessage(getResources().getString(R.string.failed_stitch_dialog))
                            .setTitle(getResources().getString(R.string.oops))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Returns to PanoramasActivity with fragment extra 1 and
                                    // closes this screen.
                                    Intent intent = new Intent(getActivity(), PanoramasActivity.class);
                                    intent.putExtra("fragment", 1);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton(getString(R.string.email_us), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The email path casts the host to PanoramaEditActivity, so
                                    // this dialog works only from that activity.
                                    dialog.cancel();
                                    ((PanoramaEditActivity) getActivity()).sendFramesByEmail();
                                }
                            });
                    break;

                case R.integer.dialog_failed_external:


                    // Not cancelable, so the user must press OK, which finishes the activity
                    // because there is nothing to show.
                    builder.setMessage(getResources().getString(R.string.failed_external_dialog))
                            .setTitle(getResources().getString(R.string.unable_to_load))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    getActivity().finish();
                                }
                            });
                    break;
            }

            return builder.create();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; the flags keep the viewer
        // fullscreen and the screen awake.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_viewport_panorama_edit);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

        // Without the write permission the intent is not handled yet; onPermissionGranted later
        // posts handleIntent, and a denial finishes the activity.
        if (hasPermissions(BaseNonSlidingActivity.PERMISSIONS_WRITE)) {
            handleIntent();
        } else {
            permissionPending = true;
            requestPermissions(BaseNonSlidingActivity.PERMISSIONS_WRITE);
        }
    }

    /**
     * Wires the share tools button, the upgrade banner and the share button, and records the
     * frame-count bucket; it reads the flags set by handleIntent, so it runs after them, either at
     * the end of handleIntent or after an external import.
     */
    private void setupViews() {

        purchaseHelper = PurchaseHelper.getInstance(PanoramaEditActivity.this, this);

        findViewById(R.id.tiny_planet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Logger.d(TAG, "uri:" + fileUri + " isViewOnly:" + isViewOnly + " mFilepath:" + filePath);

                // Opens the share tools with the current offlinePhoto, which may still be null for
                // a view-only photo.
                startActivity(new Intent(PanoramaEditActivity.this, ShareToolsActivity.class)
                                .putExtra("com.melrodor.android360.models.OfflinePhoto", offlinePhoto),
                        true);

                postAnalytics(new AppAnalytics("share",
                        "view_share_tools",
                        TAG,
                        deviceId));
            }
        });

        upgradeLayout = findViewById(R.id.upgrade_layout);

        // Example: a stitched photo without HD capture and with is_upgrade_ad_enabled true shows
        // the banner; a view-only or external photo never gets the HD offer, though needsPurchase
        // still shows the add-logo offer.
        upgradeVisible = !prefs.getBoolean("is_hd_capture_enabled", false) &&
                !isViewOnly &&
                !isExternal &&
                prefs.getBoolean("is_upgrade_ad_enabled", false);

        Logger.d(TAG, "upgradeVisible:" + upgradeVisible);

        upgradeLayout.setVisibility((upgradeVisible || needsPurchase) ? View.VISIBLE : View.GONE);

        // The same banner views are reused for the add-logo offer when the external photo cannot
        // be shared without it.
        if (needsPurchase) {

            ((ImageView) findViewById(R.id.upgrade_icon)).setImageResource(R.drawable.sphere_nadir);
            ((TextView) findViewById(R.id.upgrade_title)).setText(R.string.add_logo_upgrade);
            ((TextView) findViewById(R.id.upgrade_description)).setText(R.string.buy_the_add_logo_upgrade_so_that_you_can_save_and_share_this_panorama);
        }

        findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sells add-logo when that blocks sharing and HD capture otherwise; both listeners
                // set isBuy so onPurchaseComplete and onActivityResult handle the result.
                if (needsPurchase) {

                    showAddLogoPurchase();

                } else {

                    showBuyDialog(new HDCaptureUpgrade(PanoramaEditActivity.this),
                            new UpgradeBuyClickListener("hd_capture") {
                                @Override
                                public void buy(String payload) {

                                    isBuy = true;
                                    buyUpgrade(TAG + getAnalyticsSuffix(), purchaseHelper, payload);
                                }
                            }, TAG + getAnalyticsSuffix());
                }
            }
        });

        shareButton = findViewById(R.id.share);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When opened from the share screen, sharing just returns there by finishing.
                if (getIntent().getBooleanExtra("is_from_share_activity", false)) {
                    finish();
                } else {
                    if (!needsPurchase)
                        showShare(null);
                    else
                        showAddLogoPurchase();
                }
            }
        });

        // Frame counts are bucketed for tracking: 1 or 2 give FrameCountLessThan2, 3 or 4 give
        // FrameCountLessThan4, and 5 or more give FrameCountAbove5.
        if (fromStitcher) {

            if (frameCount <= 2) {
                AlriZa360App.trackScreen(this, "FrameCountLessThan2");

            } else if (frameCount <= 4) {
                AlriZa360App.trackScreen(this, "FrameCountLessThan4");

            } else {
                AlriZa360App.trackScreen(this, "FrameCountAbove5");
            }
        }
    }

    private void showAddLogoPurchase() {

        showBuyDialog(new AddLogoUpgrade(PanoramaEditActivity.this),
                new UpgradeBuyClickListener("add_logo") {
                    @Override
                    public void buy(String payload) {

                        isBuy = true;
                        buyUpgrade(TAG + getAnalyticsSuffix(), purchaseHelper, payload);
                    }
                }, TAG + getAnalyticsSuffix());
    }

    /**
     * View-only external gives "Logo", other view-only "View", external import "Import" and a
     * stitched photo nothing, so onResume tracks "PanoramaEditActivityView" for a plain view
     * intent.
     */
    private String getAnalyticsSuffix() {

        if (isViewOnly) {

            if (isExternal) return "Logo";
            else return "View";
        } else {

            if (isExternal) return "Import";

            else return "";
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the banner, toolbar and share button are hidden; back in portrait they
        // return, the banner only when upgradeVisible is set.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (upgradeLayout != null)
                upgradeLayout.setVisibility(View.GONE);

            if (actionBar != null)
                actionBar.hide();

            if (shareButton != null)
                shareButton.setVisibility(View.GONE);

        } else {

            if (upgradeVisible) {
                if (upgradeLayout != null)
                    upgradeLayout.setVisibility(View.VISIBLE);
            }

            if (actionBar != null)
                actionBar.show();

            if (shareButton != null)
                shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides from the intent how the photo is obtained and sets the mode flags; it hands off to
     * an asynchronous loader or builds the viewer, and ends with setupViews unless an early return
     * skips it.
     */
    private void handleIntent() {

        Intent intent = getIntent();

        String action = intent.getAction();

        // VIEW and SEND come from other apps: the photo is shown view-only, and only the
        // "external" extra can mark it external.
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {

            isViewOnly = true;

            Bundle extras = intent.getExtras();

            if (extras != null) {

                isExternal = extras.getBoolean("external", false);

                needsPurchase = isExternal && !prefs.getBoolean("is_add_logo_enabled", false);
            }

            String type = intent.getType();

            // SEND carries the image as EXTRA_STREAM, VIEW as the intent data.
            if (Intent.ACTION_SEND.equals(action) && type.startsWith("image/")) {
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } else {
                fileUri = intent.getData();
            }

            // The uri is resolved to a path where possible: no path means the uri content is
            // downloaded, a network URL is downloaded, and a local path is imported.
            String p = ExifOrientationReader.getPath(getApplicationContext(), fileUri);

            filePath = p;

            if (filePath == null)
                downloadUri(fileUri);
            else if (URLUtil.isNetworkUrl(filePath))
                downloadImage(filePath);
            else
                startImport(filePath);

            Logger.d(TAG, "path:" + filePath + " uri:" + fileUri);

        } else {

            Bundle extras = intent.getExtras();

            if (extras != null) {

                // Internal launch: the photo comes as a parcelable, or is looked up by stitch time
                // when the parcel is missing.
                offlinePhoto = extras.getParcelable("com.melrodor.android360.models.OfflinePhoto");
                isExternal = extras.getBoolean("external", false);

                String fileTime = intent.getStringExtra("stitch_time");

                if (offlinePhoto == null) {

                    Logger.i(TAG, "op null fileTime:" + fileTime);

                    if(!TextUtils.isEmpty(fileTime)) {
                        OfflinePhotoDbAdapter mDbAdapter = AlriZa360App.getDbAdapter(this);
                        // The stored file path is the stitch directory name followed by the stitch
                        // time and ".jpg".
                        offlinePhoto = mDbAdapter.findPhoto("filepath", PanoramaUtils.getDirectoryName(fileTime) + fileTime + ".jpg");

                    }
                }

                frameCount = extras.getInt("frameCount", 0);
                fromStitcher = extras.getBoolean("fromStitcher", false);

                Logger.d(TAG, "frameCount:" + frameCount + " fromStitcher:" + fromStitcher + " isExternal:" + isExternal);

                // External photos need an import first; loadExternalPhoto(true) posts setupViewer
                // and setupViews on success, so this return skips the setupViews call at the end.
                if (isExternal) {

                    String p = extras.getString("path");

                    if (p == null) p = "";
                    filePath = p;

                    // Views are set up once the external photo has been imported
                    loadExternalPhoto(true);
                    return;

                } else {

                    // A stitched photo that cannot be found queues the stitch failure dialog and
                    // is reported to Crashlytics; the viewer and views are never set up.
                    if (offlinePhoto == null) {

                        mDialogHandler.sendEmptyMessage(R.integer.dialog_failed_stitching);

                        OfflinePhotoNullException opne = new OfflinePhotoNullException("fileTime:" + fileTime);

                        try {
                            FirebaseCrashlytics.getInstance().recordException(opne);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        return;
                    }

                    // A single-frame capture gets the recalibrate dialog instead of the viewer.
                    if (frameCount == 1) {

                        mDialogHandler.sendEmptyMessage(R.integer.dialog_single_frame);
                        return;
                    }

                    if (fromStitcher) {

                        // The saved dialog can be turned off by its own checkbox; sync runs on a
                        // separate thread because it reads the database.
                        if (!prefs.getBoolean("is_hide_saved_dialog", false)) {
                            showSavedDialog();
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                syncDropbox();
                            }
                        }).start();
                    }

                    setupViewer();
                }
            }
        }

        // Reached for view intents, for stitched photos after setupViewer, and when extras are
        // null, in which last case no viewer is built here.
        setupViews();
    }

    /**
     * Builds the sphere viewer fragment for one uri and, when enabled, a flat 2D view over it; it
     * runs from handleIntent, after an external import or from startImportActivity.
     */
    private void setupViewer() {

        // The swipe hint appears only the first time; the flag is stored at once, and any touch on
        // the hint hides it without consuming the event.
        if (!prefs.getBoolean("is_hide_touch_dialog", false)) {
            prefs.putBoolean("is_hide_touch_dialog", true);

            findViewById(R.id.swipe_hint).setVisibility(View.VISIBLE);

            findViewById(R.id.swipe_hint).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    v.setVisibility(View.GONE);
                    return false;
                }
            });
        }

        if (ViewerUtils.isVrSupported(this)) {

            findViewById(R.id.cardboard).setVisibility(View.VISIBLE);
            findViewById(R.id.cardboard).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openInVr();

                }
            });
        }

        sphereView = (SphereView) findViewById(R.id.sphere_view);

        ArrayList<Uri> uris = new ArrayList<>();

        boolean isPanorama = false;

        // Only a record whose type is "panorama" sets isPanorama; a view-only photo keeps the
        // fileUri from its intent.
        if (offlinePhoto != null) {

            fileUri = Uri.fromFile(new File(offlinePhoto.getGalleryFilepath()));
            isPanorama = "panorama".equals(offlinePhoto.getType());

        } else if (fileUri == null) {

            fileUri = Uri.fromFile(new File(filePath));
        }

        Logger.d(TAG, "uri:" + fileUri);

        uris.add(fileUri);

        // High-performance devices get ARGB_8888 bitmaps, viewer mode 3 and optional auto-pan;
        // others get RGB_565 bitmaps, mode 2 and no auto-pan.
        boolean isTriple = DeviceUtils.isHighPerformanceDevice();

        if (isTriple) {

            ExifOrientationReader.setBitmapConfig(Bitmap.Config.ARGB_8888);

        } else {

            ExifOrientationReader.setBitmapConfig(Bitmap.Config.RGB_565);
        }

        ViewerFragment fragment = new ViewerFragment.Builder()
                .setLayoutId(R.layout.vp_activity_pano_vr_edit)
                .setUris(uris)
                .setMode(isTriple ? 3 : 2)
                .setGyroEnabled(false)
                .setAutoPanEnabled(prefs.getBoolean("pref_viewer_auto_pan", true) && isTriple)
                .setPanorama(isPanorama)
                .build();

        // A commit after the activity state is saved throws IllegalStateException; it is caught
        // and logged, and the fragment is then not added.
        try {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.viewer, fragment, toString())
                    .commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // The 2D toggle and its image view exist only when is_viewer_toggle_enabled is on; each
        // tap flips viewerToggled, swaps the icon, shows or hides the flat view and logs the
        // chosen mode.
        if (prefs.getBoolean("is_viewer_toggle_enabled", false)) {

            ImageButton viewerToggle = (ImageButton) findViewById(R.id.viewer_toggle);

            viewerToggle.setVisibility(View.VISIBLE);
            viewerToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    viewerToggled = !viewerToggled;

                    ((ImageButton) view).setImageResource(viewerToggled ? R.drawable.ic_panorama_horizontal_white_24dp : R.drawable.ic_panorama_wide_angle_white_24dp);
                    imageView.setVisibility(viewerToggled ? View.VISIBLE : View.GONE);

                    postAnalytics(new AppAnalytics("panorama",
                            viewerToggled ? "viewer_toggle_2d" : "viewer_toggle_3d",
                            TAG + getAnalyticsSuffix()));
                }
            });

            // Devices with at least 1024 MB of memory decode tiles as ARGB_8888, others as
            // RGB_565.
            if (DeviceUtils.getTotalMemoryMb() >= 1024) {

                SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);
            } else {

                SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.RGB_565);
            }

            imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
            imageView.setMinimumScaleType(4);
            imageView.setImage(ImageSource.uri(offlinePhoto != null ? offlinePhoto.getGalleryFilepath() : filePath));

            imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                    Logger.d(TAG, "onReady");
                }

                @Override
                public void onImageLoaded() {

                    Logger.d(TAG, "onImageLoaded");

                    if (prefs.getBoolean("pref_viewer_auto_pan", true) && DeviceUtils.isHighPerformanceDevice()) {

                        int imageHeight = imageView.getSHeight();
                        int imageWidth = imageView.getSWidth();

                        PointF destination = new PointF(imageWidth, imageHeight);

                        // Pan duration grows with the scaled width of the image
                        int maxPan = imageWidth * DeviceUtils.getDisplayWidth(PanoramaEditActivity.this) / imageHeight / 100;
                        // Example: an 8000x4000 image on a 1080-pixel-wide display gives
                        // 8000*1080/4000/100 = 21 in integer steps, so the pan toward the
                        // bottom-right source corner lasts 20000 ms.
                        long duration = ((maxPan - 1) * 1000);

                        imageView.animateCenter(destination)
                                .withDuration(duration)
                                .withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD)
                                .start();

                    }
                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {

                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewReleased() {

                }

            });

            // With is_viewer_toggle_photo on, own stitched photos start in the 2D view; view-only
            // and external photos keep the sphere.
            if (prefs.getBoolean("is_viewer_toggle_photo", false)) {

                if (!isViewOnly && !isExternal) {

                    viewerToggled = !viewerToggled;
                    viewerToggle.setImageResource(viewerToggled ? R.drawable.ic_panorama_horizontal_white_24dp : R.drawable.ic_panorama_wide_angle_white_24dp);
                    imageView.setVisibility(viewerToggled ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Imports the external file on a worker thread behind a progress dialog; on success
     * setupViewerAfter chooses between building the viewer and views or opening the share screen,
     * and on failure the external-failure dialog is queued and Crashlytics gets the path.
     */
    private void loadExternalPhoto(final boolean setupViewerAfter) {

        // An empty path, such as a missing "path" extra that handleIntent turned into "", fails at
        // once without starting a thread.
        if (TextUtils.isEmpty(filePath)) {

            mDialogHandler.sendEmptyMessage(R.integer.dialog_failed_external);
            return;
        }

        showProgress(getString(R.string.loading), getString(R.string.please_wait_till_process_completes));

        new Thread(new Runnable() {
            @Override
            public void run() {

                // offlinePhoto is written on the worker thread and then read by the runnables
                // posted below.
                offlinePhoto = importPanoramaPhoto(filePath, PanoramaUtils.getExternalImagePath());

                // UI work is posted to mHandler because this runs off the main thread; the
                // progress dialog is hidden whatever the result.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });

                if (offlinePhoto == null) {

                    mDialogHandler.sendEmptyMessage(R.integer.dialog_failed_external);

                    OfflinePhotoExternalException opee = new OfflinePhotoExternalException("filepath:" + filePath);

                    try {
                        FirebaseCrashlytics.getInstance().recordException(opee);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (setupViewerAfter) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            setupViewer();
                            setupViews();
                        }
                    });

                } else {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            openShareActivity();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the record whose filepath equals destDir if it already exists; otherwise runs the
     * importer and, when it returns 2, re-reads the record and asks the media scanner to index its
     * public file. Any other return value, or a missing database adapter, gives null.
     */
    private OfflinePhoto importPanoramaPhoto(String source, String destDir) {

        OfflinePhotoDbAdapter mDbAdapter = AlriZa360App.getDbAdapter(this);

        OfflinePhoto op = null;

        if (mDbAdapter != null)
            op = mDbAdapter.findPhoto("filepath", destDir);

        if (op != null) return op;

        PanoramaImporter importer = new PanoramaImporter(getApplicationContext());

        int value = importer.importPanoramaInto360(source, destDir);

        if (value == 2 && mDbAdapter != null) {

            op = mDbAdapter.findPhoto("filepath", destDir);

            ShareUtils.startMediaScanner(PanoramaEditActivity.this, op.getPublicFilepath());
        }

        return op;
    }

    /**
     * Collects the frames of the failed stitch for the feedback email; the directory comes from
     * the stitch_time extra.
     */
    public void sendFramesByEmail() {

        final String stitchTime = getIntent().getStringExtra("stitch_time");
        final String directory = PanoramaUtils.getDirectoryName(stitchTime);

        int stitchFrameCount = PanoramaUtils.getFrameCount(directory);

        // With no frames there is nothing to attach, so a plain feedback email with "count = 0" is
        // sent and the activity closes.
        if (stitchFrameCount == 0) {
            DeviceUtils.sendFeedbackEmail(this, session, "count = 0", TAG);

            finish();

            return;
        }

        showProgress(getString(R.string.app_name), getString(R.string.please_wait_till_process_completes));

        new Thread(new Runnable() {
            @Override
            public void run() {

                ArrayList<Uri> uris = new ArrayList<Uri>();

                File file = new File(directory);

                // The frame directory is zipped beside itself as "<directory>.zip" and exposed
                // through the FileProvider authority so the receiving app can read it.
                String zipFilename = file + ".zip";

                PanoramaUtils.zipFileAtPath(file.getAbsolutePath(), zipFilename);

                file = new File(zipFilename);

                Uri contentUri = FileProvider.getUriForFile(PanoramaEditActivity.this, "com.melrodor.android360.fileprovider", file);

                uris.add(contentUri);

                sendFeedbackEmail(uris);

                hideProgress();

                finish();
            }
        }).start();
    }

    /**
     * Builds the body from device model, SDK level, user id when a session exists and frameCount,
     * then hands it with the attachment uris to SendLogActivity through log-collector extras that
     * name ACTION_SEND_MULTIPLE as the send action.
     */
    public void sendFeedbackEmail(ArrayList<Uri> uris) {

        String phone = "";

        // Build.MODEL is normalized to an empty string so the body never contains "null" for it.
        try {

            phone = Build.MODEL;

            if (phone == null) {
                phone = "";
            }

        } catch (Exception e) {
        }

        StringBuilder sb = new StringBuilder();

        sb.append("Your phone details: ");
        sb.append("App version = ");
        sb.append(760);
        sb.append(", Model = ");
        sb.append(phone);
        sb.append(", OS = ");
        sb.append(android.os.Build.VERSION.SDK_INT);

        if (session != null) {

            sb.append(", User ID=");
            sb.append(session.getUser_id());
        }

        sb.append(", count = ");

        sb.append(frameCount);
        sb.append("\n\n");

        sb.append("Write your feedback...\n");

        ArrayList<String> emailSourceList = new ArrayList<String>();
        emailSourceList.add(sb.toString());

        startActivity(new Intent(PanoramaEditActivity.this, SendLogActivity.class)
                .setAction("com.xtralogic.logcollector.intent.action.SEND_LOG")
                .putExtra("com.xtralogic.logcollector.intent.extra.SEND_INTENT_ACTION",
                        Intent.ACTION_SEND_MULTIPLE)
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"})
                .putExtra(Intent.EXTRA_SUBJECT, "Send us feedback.")
                .putStringArrayListExtra(Intent.EXTRA_TEXT, emailSourceList)
                .putExtra(Intent.EXTRA_STREAM, uris)
        );

        // An analytics failure is only logged, so it cannot disturb the email flow already
        // started.
        try {
            AlriZa360App.getInstance().postAnalytics(new AppAnalytics(
                    "feedback",
                    "send_email",
                    TAG,
                    AppConfig.cachedEmail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First use shows the cardboard explanation and stores the flag; the dialog's OK calls
     * openInVr again, which now reaches showPanoVR with the current fileUri and 0.0 for both extra
     * arguments.
     */
    @Override
    public void openInVr() {

        if (!prefs.getBoolean("is_cardboard_dialog_shown", false)) {

            prefs.putBoolean("is_cardboard_dialog_shown", true);
            showCardboardDialog();

        } else {

            showPanoVR(TAG, fileUri, 0.0, 0.0);
        }
    }

    public void showCardboardDialog() {

        FeatureDialogFragment featureDialogFragment = new FeatureDialogFragment.FeatureDialogBuilder()
                .setTitle(getString(R.string.open_in_vr))
                .setDescription(getString(R.string.open_in_vr_desc))
                .setIcon(R.drawable.cardboard)
                .build();

        featureDialogFragment.setListener(new FeatureDialogFragment.FeatureDialogListener() {

            @Override
            public void onOk() {

                openInVr();
            }

            @Override
            public void onDismiss() {
            }

        });

        showDialogFragment(featureDialogFragment, "CardboardDialogFragment");
    }

    /**
     * A view-only photo first needs an imported record: isViewOnly is cleared, so the analytics
     * suffix changes, and loadExternalPhoto(false) opens the share screen when the import
     * succeeds. Otherwise sharing needs an existing offlinePhoto and does nothing without one.
     */
    public void showShare(View view) {

        if (isViewOnly) {

            isViewOnly = false;
            loadExternalPhoto(false);

        } else {

            if (offlinePhoto == null) return;
            openShareActivity();
        }
    }

    /**
     * Starts the share screen through an implicit intent with the photo parcel and marks this
     * activity's result OK; any failure is logged and shown as a generic toast.
     */
    public void openShareActivity() {

        try {
            postAnalytics(new AppAnalytics("share",
                    "view",
                    TAG + getAnalyticsSuffix(),
                    deviceId));

            Intent intent = new Intent();
            intent.setAction("com.melrodor.android360.activities.ShareActivity");
            intent.putExtra("com.melrodor.android360.models.OfflinePhoto", offlinePhoto);
            intent.putExtra("is_from_panoview", true);

            startActivity(intent, true);

            setResult(RESULT_OK);

        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Runs off the main thread from both callers; when sync is enabled every record of type
     * "panorama" is passed to the upgrade's sync, an empty list skips it, and database errors are
     * only logged.
     */
    public void syncDropbox() {

        if (prefs.getBoolean("is_dropbox_sync_enabled", false)) {

            try {

                OfflinePhotoDbAdapter mDbAdapter = AlriZa360App.getDbAdapter(PanoramaEditActivity.this);

                if(mDbAdapter == null) return;

                ArrayList<OfflinePhoto> offlinePhotoList = mDbAdapter.getPhotosByType("panorama");

                if (offlinePhotoList.size() != 0) {

                    DropboxSyncUpgrade.sync(this, offlinePhotoList);

                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    private void showSavedDialog() {

        SignedUpDialog signedUpDialog = SignedUpDialog.newInstance(getString(R.string.saved),
                getString(R.string.panorama_has_been_saved_in_your_photo_gallery));

        // The checkbox state is written straight to is_hide_saved_dialog, which handleIntent
        // checks before showing this dialog again.
        signedUpDialog.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {

                prefs.putBoolean("is_hide_saved_dialog", isChecked);
            }
        });

        showDialogFragment(signedUpDialog, "SavedDialogFragment");
    }

    /**
     * Only showToast is kept across recreation; the other flags are rebuilt by handleIntent from
     * the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("show_toast", showToast);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showToast = savedInstanceState.getBoolean("show_toast");
    }

    @Override
    public void onPermissionGranted(String[] permissions, int[] grantResults) {
        super.onPermissionGranted(permissions, grantResults);

        // Only the request made in onCreate resumes startup; handleIntent is posted so it runs
        // after the permission callback returns.
        if (permissionPending) {

            permissionPending = false;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleIntent();
                }
            });
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions, int[] grantResults) {
        super.onPermissionDenied(permissions, grantResults);

        // Without the permission the photo cannot be handled, so the user is told and the activity
        // closes.
        if (permissionPending) {

            permissionPending = false;
            showAlriZaToast(getString(R.string.permissions_not_granted));

            finish();
        }
    }

    @Override
    public void onPurchaseComplete(String orderId, String productId, long purchaseTime, String purchaseToken, String payload) {

        // Purchases are handled only when this screen started them through the buy listeners that
        // set isBuy.
        if (isBuy) {

            super.onPurchaseComplete(orderId, productId, purchaseTime, purchaseToken, payload);

            // Sharing is unblocked only once is_add_logo_enabled reads true, while the banner is
            // hidden on the main thread for any completed purchase.
            if (prefs.getBoolean("is_add_logo_enabled", false))
                needsPurchase = false;

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    upgradeVisible = false;
                    upgradeLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The screen name carries the mode suffix, e.g. "PanoramaEditActivityImport" for an
        // external photo from an internal launch.
        AlriZa360App.trackScreen(PanoramaEditActivity.this, TAG + getAnalyticsSuffix());
    }

    /**
     * Releases the 2D view's tiles and the purchase helper; each may be null when setup stopped
     * early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bitmap != null)
            bitmap.recycle();

        if (imageView != null)
            imageView.recycle();

        if (purchaseHelper != null)
            purchaseHelper.destroy();
    }

    @Override
    public boolean showDialogFragment(int id) {

        // Ids the base class does not show fall back to EditErrorDialogFragment, tagged with TAG
        // plus its name; the method reports true in every case.
        if (!super.showDialogFragment(id)) {
            showDialogFragment(EditErrorDialogFragment.newInstance(id),
                    TAG + EditErrorDialogFragment.getDialogName(id));
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();

        // Every finish path, including dialog buttons and the permission denial, leaves with the
        // slide-out-to-bottom animation.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Returns false so the tap is not consumed here.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Errors passed to this listener callback go to Crashlytics; a failing report is only logged.
     */
    @Override
    public void onError(Throwable throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the imported path and builds the viewer on the main thread; filePath only matters to
     * setupViewer when offlinePhoto and fileUri are both null.
     */
    @Override
    public void startImportActivity(String filepath) {

        this.filePath = filepath;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setupViewer();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Code 12 re-runs the sync in the background once a client exists, and code 11 goes to the
        // purchase helper only for purchases started here; neither reaches the base class, which
        // gets every other code.
        if (requestCode == 12) {

            if (DropboxUtils.getClient(this) != null) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        syncDropbox();
                    }
                }).start();

            }

        } else if (requestCode == 11) {

            // Pass on the activity result to the helper for handling

            if (purchaseHelper != null) {
                if (isBuy)
                    purchaseHelper.handleActivityResult(requestCode, resultCode, intent);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {

        // The base handling runs first; a launch from a notification then calls showExplore, and a
        // launch from the share screen finishes.
        super.onBackPressed();

        if (getIntent().getBooleanExtra("from_notification", false)) {
            showExplore();
        } else if (getIntent().getBooleanExtra("is_from_share_activity", false)) {
            finish();
        }
    }

}
