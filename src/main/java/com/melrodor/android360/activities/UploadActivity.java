/*
 * Shows a panorama upload in progress next to the user's profile stats, then launches a share,
 * edit or video step once the panorama exists on the server. Progress arrives as local broadcasts
 * to ProgressReceiver, which is registered only while the activity is resumed. The reported
 * percent is scaled to 86%, and once it reaches 84 a half-second ticker creeps the bar toward 99.
 * On final completion, loadMilesDialogData chains the environment, place-count and user requests
 * into MilesUpdateObserver, whose runnables show 100%, animate the count changes and call
 * onEnvironmentCreated. That method, or onCreate for an already uploaded photo or a missing
 * session, calls scheduleNextStep, which picks an action from the intent's type and mode extras.
 */
package com.melrodor.android360.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Badges;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Place;
import com.alriza.api.models.User;
import com.alriza.api.reponses.BadgesResponse;
import com.alriza.api.reponses.environments.EnvironmentGetResponse;
import com.alriza.api.reponses.users.PlaceCountResponse;
import com.alriza.api.reponses.users.UsersGetResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.GeoUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.ShareUtils;
import com.melrodor.android360.views.HaloView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivityCustom;
import com.yalantis.ucrop.model.AspectRatio;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.features.AppConfig;
import app.features.DeviceUtils;
import app.fragments.ShareFragment;
import com.facebook.share.Sharer.Result;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class UploadActivity extends BaseNonSlidingActivity {

    private LocalBroadcastManager localBroadcastManager;
    private ProgressReceiver progressReceiver;
    private IntentFilter progressFilter;
    private OfflinePhoto offlinePhoto;
    private Environment environment;
    public View uploadLayout;
    /**
     * Server id of the uploaded panorama. It stays -1 when neither the broadcast nor the
     * last_uploaded_env_id preference gives one. shareFacebookLink builds its URL from it.
     */
    private long envId;

    private ProgressBar progressBar;
    private TextView progressText;
    private View panoViewContainer;
    /**
     * Read from the mode extra, default 0. In every dispatch method, 3 shares the image, 2 opens
     * PlutoActivity, 1 opens PanoVideoActivity, and any other value falls to a share dialog.
     */
    private int mode;
    /**
     * Read from the type extra, default -1. It selects the dispatch method in scheduleNextStep and
     * the target package in shareToAppByType and shareByMode, and is forwarded to PlutoActivity
     * and PanoVideoActivity.
     */
    private int type;
    /**
     * Set the first time the scaled progress reaches 84, so ProgressReceiver starts the tick chain
     * only once however many later broadcasts arrive.
     */
    private boolean progressThresholdReached;
    private TextView panoramasCountView;
    private TextView pointsCountView;
    private TextView placesCountView;
    private TextView collectionsCountView;
    private TextView milesCountView;
    private TextView followersCountView;
    /**
     * Upload id from the latest progress broadcast, forwarded to updateProgress by the ticker and
     * by ShowCompleteRunnable.
     */
    String uploadId;
    /**
     * Result of fetchPlaceCount, stored before fetchUser runs so MilesUpdateObserver can copy it
     * onto the refreshed user.
     */
    int placesCount;
    /**
     * Place name resolved from the uploaded environment's coordinates. When those are zero it
     * keeps its earlier value, which may be null.
     */
    private String location;

    private CallbackManager callbackManager;

    /**
     * Receives the Facebook share dialog outcomes through callbackManager, which onActivityResult
     * feeds. Success, cancel and error each post a distinct analytics event.
     */
    private FacebookCallback shareCallback = new FacebookCallback() {

        @Override
        public void onSuccess(Object o) {
            handleSuccess((Result) o);
        }

        @Override
        public void onCancel() {

            Logger.d("UploadActivity", "onCancel");
            postAnalytics(new AppAnalytics("share", "facebook_cancel", "UploadActivity", deviceId));

        }

        public void handleSuccess(Result sharerResult) {
            Logger.d("UploadActivity", "onSuccess");
            postAnalytics(new AppAnalytics("share", "facebook_success", "UploadActivity", deviceId));

        }

        @Override
        public void onError(FacebookException error) {

            Logger.d("UploadActivity", String.format("onError: %s", error.toString()));
            postAnalytics(new AppAnalytics("share", "facebook_error", "UploadActivity", deviceId));
            // Only the error outcome shows a dialog to the user; success and cancel are logged
            // silently.
            showErrorDialog("", getString(R.string.sorry_facebook_does_not_allow_action_directly_from_the_p360_app_unless_you_have_the_facebook_app_installed_on_your_phone));
        }

        private void showErrorDialog(String title, String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(UploadActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null);

            AlertDialog dialog = builder.create();
            showDialog(dialog, "FbErrorMsgDialogUploadActivity");
        }
    };
    private ShareDialog shareDialog;
    private TextView levelView;
    private TextView badgeView;


    /**
     * Sent as the AutoCrop extra by openInstaCrop. handleCropError clears it, so every crop
     * launched after a failure carries false.
     */
    private boolean autoCrop = true;
    /**
     * Builds crop options for slicing the panorama into frames. The preselected ratio and the grid
     * column count both equal the image width divided by the height, using integer division. For
     * example, a 6000x1500 image gives 4, so 4:1 is preselected with four columns. A 5000x1500
     * image gives 3.
     */
    private UCrop configureCrop(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // With a row count of 0 and mNum columns, the grid only draws vertical dividers.
        options.setAllowedGestures(1, 3, 1);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setToolbarTitle(getString(R.string.slice_panorama));
        options.setToolbarColor(getResources().getColor(R.color.color_primary));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.color_accent));

        options.setCropGridRowCount(0);

        int mNum = 2;
        try{
            // If the size can't be read, throws, or comes back null, mNum keeps its default of 2.
            Pair<Integer, Integer> pair = BitmapUtils.getBitmapSize(offlinePhoto.getGalleryFilepath());
            if(pair !=null)
                mNum = pair.first/pair.second;
        }
        catch (Exception e)
        {
            e.getStackTrace();
        }
        // A ratio above 10, or a portrait image (0), falls back to 2.
        if(mNum<1 || mNum>10)
            mNum = 2;

        // The option list starts at 1:1, so the ratio mNum:1 is at index mNum - 1.
        options.setAspectRatioOptions(mNum - 1,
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

        // A crop at mNum:1 split into mNum columns gives square cells, one per frame.
        options.setCropGridColumnCount(mNum);

        return uCrop.withOptions(options);
    }

    /**
     * Copy of the session user taken just before MilesUpdateObserver stores the refreshed one; it
     * is the starting point for the count animations.
     */
    User previousUser = new User();

    /**
     * Percent shown on the bar while uploading. ProgressReceiver sets it from broadcasts, the
     * ticker raises it one step at a time, and the completion and error paths pin it at 99 to end
     * the ticker.
     */
    int currentProgress;

    /**
     * Ticker: shows currentProgress, then scheduleProgressTick increments it and reposts every 500
     * ms. Starting from 84, it shows 85 through 98 and stops once the value reaches 99.
     */
    final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("UploadActivity", "run  progress:"+progressRunnable+" currentProgress:"+currentProgress);
            updateProgress(uploadId, currentProgress);
            scheduleProgressTick();
        }
    };

    /**
     * Compares previousUser with the session user for photos, places, points and miles. It starts
     * an animation for each field that changed and returns the largest absolute difference. For
     * example, places 3 to 4 and points 100 to 130 return 30, which DelayedFinishRunnable turns
     * into a 1500 ms wait.
     */
    final long animateCountChanges() {

        Logger.d("UploadActivity", "animateCount");
        long delay = 0;

        User user = session.getUser();

        if (previousUser.getPhotos_uploaded() != user.getPhotos_uploaded()) {
            long diff = Math.abs(previousUser.getPhotos_uploaded() - user.getPhotos_uploaded());
            if (delay < diff)
                delay = diff;

            animatePanoCount(previousUser.getPhotos_uploaded(), user.getPhotos_uploaded());

        }

        if (previousUser.getPlaces_count() != user.getPlaces_count()) {
            long diff = Math.abs(previousUser.getPlaces_count() - user.getPlaces_count());
            if (delay < diff)
                delay = diff;
            animatePlacesCount(previousUser.getPlaces_count(), user.getPlaces_count());
        }

        if (previousUser.getPoints() != user.getPoints()) {
            long diff = Math.abs(previousUser.getPoints() - user.getPoints());
            if (delay < diff)
                delay = diff;
            // Points and miles are narrowed to int because the count animations use
            // ValueAnimator.ofInt.
            animatePointsCount((int) previousUser.getPoints(), (int) user.getPoints());
        }

        if (previousUser.getMiles() != user.getMiles()) {

            long diff = Math.abs(previousUser.getMiles() - user.getMiles());
            if (delay < diff)
                delay = diff;

            animateMilesCount((int)previousUser.getMiles(), (int)user.getMiles());

        }



        return delay;
    }

    /**
     * Shows UCrop's error message when one is attached, otherwise a generic toast.
     */
    private void handleCropError(@NonNull Intent result) {

        autoCrop = false;

        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Logger.d("UploadActivity", "handleCropError: ", cropError);
            showAlriZaToast(cropError.getMessage());
        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }
    
    /**
     * Passes the original file, the cropped file and a frame count to PanoCropActivity. The frame
     * count is the chosen aspect-ratio float truncated to int, so 4.0 gives 4, and it is 0 when
     * the extra is absent.
     */
    private void handleCropResult(@NonNull Intent result) {

        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            startActivity(new Intent(UploadActivity.this, PanoCropActivity.class)
                    .putExtra("path",offlinePhoto.getGalleryFilepath())
                    .putExtra("outpath",resultUri.getPath())
                    .putExtra("frameCount",(int)result.getFloatExtra("com.yalantis.ucrop.CropAspectRatio",0)));

        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Waits 250 ms, then maps type to a dispatch method: 0 primary, 1 secondary, 2 quaternary, 3
     * tertiary, 4 quinary. Any other type, including the default -1, shows a success toast when
     * mode is 0 and otherwise runs the quinary action. The dispatch methods differ only in their
     * mode-0 branch.
     */
    private void scheduleNextStep() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type){

                    case 0:
                        dispatchPrimaryAction();
                        break;
                    case 1:
                        dispatchSecondaryAction();
                        break;
                    case 2:
                        dispatchQuaternaryAction();
                        break;
                    case 3:
                        dispatchTertiaryAction();
                        break;

                    case 4:
                        dispatchQuinaryAction();
                        break;

                    default:
                        if (mode == 0) {
                            showAlriZaToast(getString(R.string.share_successful));
                        } else {
                            dispatchQuinaryAction();
                        }
                        break;
                }

            }


        },250);
    }

    /**
     * Hides both the upload progress layout and the panorama preview container; updateProgress
     * shows the upload layout again.
     */
    final void hideProgressViews() {
        uploadLayout.setVisibility(View.GONE);
        panoViewContainer.setVisibility(View.GONE);
    }

    /**
     * Fills the profile header from the session user and wires the stat links. It reads
     * offlinePhoto, so onCreate must load the intent extras first. Badge text starts at a
     * placeholder until loadBadges answers.
     */
    private void setupViews() {


        uploadLayout = findViewById(R.id.upload_layout);
        panoViewContainer = findViewById(R.id.pano_view_container);

        final String galleryFilepath = offlinePhoto.getGalleryFilepath();

        try {
            int width = DeviceUtils.getDisplayWidth(this);
            // The preview is a 3:1 strip across the display; a 1080 px wide screen loads it at
            // 1080x360, center-cropped.
            int height = width/3;


            Picasso.get().load(new File(galleryFilepath))
                    .resize(width, height)
                    .centerCrop()
                    .into((ImageView) findViewById(R.id.offline_pano_thumb));

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        User user = session.getUser();

        findViewById(R.id.panoramas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExploreFragment(10,session.getUser_id());
            }
        });
        findViewById(R.id.followers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConnections(0, session.getUser_id());
            }
        });
        findViewById(R.id.collections).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollections(session.getUser_id());
            }
        });
        findViewById(R.id.places).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserPlaces(session.getUser_id());
            }
        });

        findViewById(R.id.miles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMiles(session.getUser());
            }
        });

        findViewById(R.id.points).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPoints(session.getUser_id());
            }
        });
        TextView username = (TextView) findViewById(R.id.username);
        TextView place_text = (TextView) findViewById(R.id.place);
        TextView aboutme_text = (TextView) findViewById(R.id.textview_summary);
        HaloView userThumbLayout = (HaloView) findViewById(R.id.user_thumb_layout);
        ViewGroup.LayoutParams layoutParams = userThumbLayout.getLayoutParams();
        // The halo around the avatar is sized to 21% of the display height; for example, a 2000 px
        // tall screen gives 420 px.
        layoutParams.height = (int)(DeviceUtils.getDisplayHeight(this)*0.21f);

        ImageView userThumb = (ImageView) findViewById(R.id.user_thumb);
        ImageView user_thumb_large = (ImageView) findViewById(R.id.user_thumb_large);

        View yellow_border = findViewById(R.id.yellow_border);

        View pro_badge = findViewById(R.id.pro_badge);
        // The pro badge shows only at level 5.
        pro_badge.setVisibility(user.getLevel()==5?View.VISIBLE:View.GONE);

        boolean enabled = app.isHaloEnabled();
        userThumbLayout.setRingAnimationEnabled(enabled);
        yellow_border.setVisibility(enabled?View.VISIBLE:View.GONE);


        try {

            final String thumbLargeUrl = user.getProfile_pic_url_large();
            Logger.d("UploadActivity", "thumbLargeUrl:" + thumbLargeUrl);

            // The large picture is preferred and the small thumbnail is hidden; without a large
            // URL the small one comes from UserHelper.getThumbUrl.
            if(thumbLargeUrl!=null) {

                Picasso.get().load(thumbLargeUrl)

                        .into(user_thumb_large);
                user_thumb_large.setTag(R.id.user_thumb,thumbLargeUrl);
                userThumb.setVisibility(View.GONE);

            }
            else {

                String thumbUrl= UserHelper.getThumbUrl(user);
                Picasso.get().load(thumbUrl).into(userThumb);
                userThumb.setVisibility(View.VISIBLE);

            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        username.setText(DeviceUtils.toLowerCaseSafe(user.getUsername()));
        if(!TextUtils.isEmpty(user.getAbout_me())) {
            aboutme_text.setText(user.getAbout_me());
            aboutme_text.setVisibility(View.VISIBLE);
        }
        else {
            aboutme_text.setVisibility(View.GONE);

        }

        if(!TextUtils.isEmpty(user.getPlace())){

            place_text.setVisibility(View.VISIBLE);
            place_text.setText(user.getPlace());
        }
        else {
            // The place line uses INVISIBLE, which keeps its space in the layout, while the empty
            // about-me line is GONE.
            place_text.setVisibility(View.INVISIBLE);
        }


        panoramasCountView = (TextView) findViewById(R.id.panoramas_count);
        setCountText(panoramasCountView, user.getPhotos_uploaded());

        pointsCountView = (TextView) findViewById(R.id.points_count);
        setCountText(pointsCountView, user.getPoints());

        placesCountView = (TextView) findViewById(R.id.places_count);
        setCountText(placesCountView, user.getPlaces_count());

        milesCountView = (TextView) findViewById(R.id.miles_count);
        setCountText(milesCountView, user.getMiles());

        followersCountView = (TextView) findViewById(R.id.followers_count);
        setCountText(followersCountView, user.getNum_followers());

        collectionsCountView = (TextView) findViewById(R.id.collections_count);

        setCountText(collectionsCountView, user.getCollections_count());

        levelView = (TextView) findViewById(R.id.level);
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPoints(session.getUser_id());
            }
        });

        badgeView = (TextView) findViewById(R.id.badge);
        badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPoints(session.getUser_id());
            }
        });
        // Placeholder of level 1 with 0 badges until computeBadges replaces it.
        updateBadgeLevel(1,0);

        loadBadges();

        findViewById(R.id.share_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog("UploadActivity",session.getUser());
            }
        });
    }

    private Badges badges;

    /**
     * Called last in the upload-completion chain. A zero or negative id falls back to the
     * last_uploaded_env_id preference. Nothing more happens when no id is found (-1) or
     * offlinePhoto was cleared by a failed upload. Otherwise it rebuilds a local Environment from
     * the photo's metadata, returns the id to the caller through setResult, and schedules the next
     * step.
     */
    final void onEnvironmentCreated(long environmentId) {
        envId = environmentId;

        Logger.d("UploadActivity", "envId:" + envId);
        if (envId <= 0)
            envId = prefs.getLong("last_uploaded_env_id", -1);

        if (envId != -1 && offlinePhoto!=null) {

            offlinePhoto.setEnvironment_id(envId);
            environment = new Environment();
            environment.setId(envId);
            environment.setIs_private(offlinePhoto.isPrivate() ? 1 : 0);
            environment.setTags(offlinePhoto.getTags());
            environment.setName(offlinePhoto.getPhotoTitle());
            environment.setDisplay_address(offlinePhoto.getAddress());
            Intent returnIntent = new Intent();
            returnIntent.putExtra("environment_id", envId);
            setResult(RESULT_OK, returnIntent);

            scheduleNextStep();

        }
    }

    /**
     * The offline dialog cannot be cancelled and its OK button finishes the activity.
     */
    private void showUploadFailure() {


            hideProgressViews();
            showOfflineDialog();



    }

    /**
     * The level name is lower-cased before being placed into the level_x_x string.
     */
    private void updateBadgeLevel(int level, int badges) {
        badgeView.setText(getString(R.string.x_badges, String.valueOf(badges)));
        String levelName = PointsActivity.getLevelName(this, level);

        levelView.setText(getString(R.string.level_x_x, DeviceUtils.formatCount(level), levelName.toLowerCase()));
    }


    /**
     * Inserts the formatted count into the underline_x resource and parses the result as HTML, so
     * the count shows with the resource's markup.
     */
    private void setCountText(TextView textView, long count) {
        String formatCount = getString(R.string.underline_x,DeviceUtils.formatCount(count));

        textView.setText(Html.fromHtml(formatCount));
    }

    /**
     * Types 0 to 2 send a text link to a fixed app package, and type 3 opens ShareFragment with
     * its last flag set. Any other type opens the system chooser with the same link.
     */
    private void shareToAppByType() {

        switch (type) {
            case 0:
                shareLinkTo("com.facebook.katana");
                break;
            case 1:
                shareLinkTo("com.whatsapp");
                break;
            case 2:
                shareLinkTo("com.twitter.android");
                break;
            case 3:
                showDialogFragment(ShareFragment.newInstance("UploadActivity", null,null, false, true, this.mode), "ShareFragment" + "UploadActivity");
                break;

            default:
                showShareDialog("UploadActivity", environment);

        }


    }

    /**
     * Unlike the other dispatch methods, mode 0 here opens ShareFragment with its first flag set
     * rather than sharing a link by type.
     */
    private void dispatchPrimaryAction() {
        switch (mode) {
            case 3:
                shareByMode("UploadActivity");
                break;
            case 2:
                openPlutoEditor();
                break;
            case 1:
                openPanoVideo();
                break;

            default:
                showDialogFragment(ShareFragment.newInstance("UploadActivity", null,null, true, false, this.mode), "ShareFragment" + "UploadActivity");
                break;
        }
    }

    private void dispatchSecondaryAction() {
        switch (mode) {
            case 3:
                shareByMode("UploadActivity");
                break;
            case 2:
                openPlutoEditor();
                break;
            case 1:
                openPanoVideo();
                break;

            default:
                shareToAppByType();
                break;
        }
    }

    private void dispatchTertiaryAction() {
        switch (mode) {
            case 3:
                shareByMode("UploadActivity");
                break;
            case 2:
                openPlutoEditor();
                break;
            case 1:
                openPanoVideo();
                break;

            default:
                shareToAppByType();
                break;
        }
    }

    /**
     * Hands the local gallery file to PlutoActivity as a file URI, together with the type.
     */
    private void openPlutoEditor() {

        startActivity(new Intent(this, PlutoActivity.class)
                .setData(Uri.fromFile(new File(offlinePhoto.getGalleryFilepath())))
                .putExtra("type", type), true);
    }

    private void dispatchQuaternaryAction() {
        switch (mode) {
            case 3:
                shareByMode("UploadActivity");
                break;
            case 2:
                openPlutoEditor();
                break;
            case 1:
                openPanoVideo();
                break;

            default:
                shareToAppByType();
                break;
        }
    }

    /**
     * Passes the whole OfflinePhoto parcelable, not just its path, to PanoVideoActivity.
     */
    private void openPanoVideo() {

        startActivity(new Intent(this, PanoVideoActivity.class)
                .putExtra("com.melrodor.android360.models.OfflinePhoto", offlinePhoto)
               .putExtra("type",type), true);
    }
    
    private void dispatchQuinaryAction() {
        switch (mode) {
            case 3:
                shareByMode("UploadActivity");
                break;
            case 2:
                openPlutoEditor();
                break;
            case 1:
                openPanoVideo();
                break;

            default:
                shareToAppByType();
                break;
        }
    }

    /**
     * The Facebook share setup runs before super.onCreate. If it throws, the failure is swallowed
     * and callbackManager or shareDialog stays null. The Facebook share methods then depend on
     * those fields.
     */
    @Override
    protected void onCreate(Bundle bd) {

        try {

            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(callbackManager, shareCallback);

        }
        catch (Exception e)
        {
            e.getStackTrace();
        }

        super.onCreate(bd);
        setContentView(R.layout.activity_upload);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.upload_progressbar);
        progressText = (TextView) findViewById(R.id.progress_text);

        // These extras must be read before setupViews, which uses offlinePhoto and mode.
        offlinePhoto = getIntent().getParcelableExtra("com.melrodor.android360.models.OfflinePhoto");
        mode = getIntent().getIntExtra("mode", 0);
        type = getIntent().getIntExtra("type", -1);

        setupViews();

        progressReceiver = new ProgressReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        progressFilter = new IntentFilter("com.melrodor.android360.activities.action.OFFLINE_UPLOAD_PROGRESS");

        // There are three cases. An already uploaded photo rebuilds its Environment and moves
        // straight to the next step. A photo still uploading shows the preview and waits for
        // broadcasts. Without a session, the next step runs at once without an environment.
        if (session.isExists()) {
            if (offlinePhoto.getIsUploaded()) {
                envId = offlinePhoto.getEnvironment_id();
                Logger.d("UploadActivity", "envId:" + envId);
                environment = new Environment();
                environment.setId(envId);
                environment.setIs_private(offlinePhoto.isPrivate() ? 1 : 0);
                environment.setTags(offlinePhoto.getTags());
                environment.setName(offlinePhoto.getPhotoTitle());
                environment.setDisplay_address(offlinePhoto.getAddress());
                hideProgressViews();
                scheduleNextStep();
            } else {
                panoViewContainer.setVisibility(View.VISIBLE);
            }

        }
        else {
            hideProgressViews();
            scheduleNextStep();
        }

    }

    /**
     * The receiver is unregistered here and registered again in onResume, so progress broadcasts
     * sent while paused are not seen.
     */
    @Override
    protected void onPause() {

        super.onPause();
        if(localBroadcastManager !=null) {
            localBroadcastManager.unregisterReceiver(progressReceiver);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        AlriZa360App.trackScreen(this, "UploadActivity");
        if(localBroadcastManager !=null) {
            localBroadcastManager.registerReceiver(progressReceiver, progressFilter);
        }
    }



    /**
     * Uses envId, so it only points at the panorama after onEnvironmentCreated or onCreate has set
     * it.
     */
    public void shareFacebookLink() {

        String url = AppConfig.getShareUrl(envId);
        shareFacebookUrl(url);


    }

    /**
     * The analytics event is posted as soon as the dialog opens, whatever the outcome; the outcome
     * itself arrives later through shareCallback.
     */
    public void shareFacebookUrl(String url) {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#Panorama360")
                        .build())
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);


        postAnalytics(new AppAnalytics("share", "fb_share_link", "UploadActivity", deviceId));

    }

    public void shareFacebookPhoto(File file) {


        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(Uri.fromFile(file))
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#Panorama360")
                        .build())
                .addPhoto(photo).build();

        shareDialog.show(photoContent);

        postAnalytics(new AppAnalytics("share", "fb_share_file", "UploadActivity", deviceId));

    }

    /**
     * Shares the local gallery file rather than the server link.
     */
    public void shareFacebookFile() {


        File file = new File(offlinePhoto.getGalleryFilepath());
        shareFacebookPhoto(file);

    }

    /**
     * Facebook's callback manager sees every result first, and failures there are only logged.
     * Then a successful crop opens PanoCropActivity and a crop error shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("UploadActivity", "onActivityResult");

        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;

            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }


    }

    /**
     * Wraps the prepared intent and target package in a ShareFragment with both flags false.
     */
    public void showShareChooser(final Activity activity, Intent shareIntent,final String pkg) {

        showDialogFragment(ShareFragment.newInstance("UploadActivity", shareIntent,pkg, false, false, mode), "ShareFragment" + "UploadActivity");


    }

    /**
     * Each crop writes to the same temp_image.jpg in internal storage, replacing the previous one.
     * The stock UCrop activity is swapped for UCropActivityCustom, which receives the square-crop
     * and auto-crop extras.
     */
    public void openInstaCrop() {

        postAnalytics(new AppAnalytics("share", "insta_share_crop", "UploadActivity", deviceId));

        String mDestinationFileName = "/temp_image.jpg";
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(offlinePhoto.getGalleryFilepath())), Uri.fromFile(new File(getFilesDir(), mDestinationFileName)));

        Intent intent = configureCrop(uCrop).getIntent(this);

        intent.setClass(this, UCropActivityCustom.class);
        intent.putExtra("com.melrodor.android360.SquareCrop", true);
        intent.putExtra("com.melrodor.android360.AutoCrop", autoCrop);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /**
     * The file is exposed through the app's FileProvider authority (package name plus
     * .fileprovider). The photo title, when present, is put before the hashtag in the share text.
     */
    public void shareImageTo(String pkg) {

        String filepath = offlinePhoto.getGalleryFilepath();

        Uri uri = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".fileprovider",
                new File(filepath));

        String additional_text = "#Panorama360";
        if(!TextUtils.isEmpty(offlinePhoto.getPhotoTitle()))
            additional_text = offlinePhoto.getPhotoTitle()+" "+additional_text;

        Intent share = ShareCompat.IntentBuilder.from(this)
                .setType("image/*")
                .setText(additional_text)
                .setStream(uri)
                .setChooserTitle(R.string.share_with)
                .createChooserIntent();

        showShareChooser(this,share,pkg);


    }

    /**
     * Does nothing without an environment. Otherwise the text is the share body followed by the
     * viewer URL for the id, then a share_key parameter for private panoramas, then the tracking
     * parameters. For example, a public id 42 ends in
     * view/42?utm_medium=android&utm_source=share-panorama.
     */
    public void shareLinkTo(String pkg) {

        if (environment == null) return;

        String subject = getString(R.string.check_out_this_panorama);

        StringBuilder builder = new StringBuilder();

        builder.append(getShareBody(environment)+" ");

        builder.append("https://panoviewer.example");

        builder.append("/view/");

        builder.append(environment.getId());
        builder.append("?");

        if(environment.getIs_private()==1)
            builder.append("share_key=" + environment.getShare_key() + "&");

        builder.append("utm_medium=android&utm_source=share-panorama");

        String shareBody = builder.toString();

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.setType("text/plain");
        showShareChooser(this, sharingIntent,pkg);

    }

    /**
     * Increments before checking, so reaching 99 stops the chain without showing 99.
     */
    private void scheduleProgressTick() {
        currentProgress++;
        if (currentProgress < 99) {
            mHandler.postDelayed(progressRunnable, 500);
        }
    }

    /**
     * Below level 2, it shows level 1 and 0 badges. Otherwise it starts at one badge and adds one
     * for each threshold met: panos 10, places 10, followers 20, and following, places followed,
     * favs and comments each 100. Level 5 or above adds one more, so the most is 9. For example,
     * level 3 with 12 panos and 25 followers gives 3. The result is also written onto the session
     * user object.
     */
    private void computeBadges() {

        int level = this.badges.getLevel();
        int badges = 1;
        if (level >= 2) {
            if (this.badges.getPanos() >= 10)
                badges++;
            if (this.badges.getPlaces() >= 10)
                badges++;
            if (this.badges.getFollowers() >= 20)
                badges++;
            if (this.badges.getFollowing() >= 100)
                badges++;
            if (this.badges.getPlaces_following() >= 100)
                badges++;
            if (this.badges.getFavs() >= 100)
                badges++;
            if (this.badges.getComments() >= 100)
                badges++;
            if (level >= 5)
                badges++;
        } else {
            level = 1;
            badges = 0;
        }

        User user = session.getUser();
        if (user != null) {
            user.setLevel(level);
            user.setBadge_count(badges);
        }


        updateBadgeLevel(level, badges);

    }

    /**
     * Duration is 50 ms per unit of change, capped at 3000 ms here instead of 5000. While running,
     * the miles count is highlighted in coral, bold and size 25, and it returns to charcoal,
     * normal and size 22 at the end.
     */
    private void animateMilesCount(int start, int end) {

        Logger.d("UploadActivity", "updateMilesCount start:" + start + " end:" + end);
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(Math.min(Math.abs(start - end) * 50, 3000));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                milesCountView.setTextColor(ContextCompat.getColor(UploadActivity.this, R.color.coral));
                milesCountView.setTypeface(pointsCountView.getTypeface(), Typeface.BOLD);
                milesCountView.setTextSize(25);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                milesCountView.setTextColor(ContextCompat.getColor(UploadActivity.this, R.color.charcoal1));
                milesCountView.setTypeface(pointsCountView.getTypeface(), Typeface.NORMAL);
                milesCountView.setTextSize(22);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCountText(milesCountView, (int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }


    /**
     * Same timing as the other counters (50 ms per unit, at most 5000 ms), but with no highlight
     * styling.
     */
    private void animatePanoCount(int start, int end) {

        Logger.d("UploadActivity", "updatePanoCount start:" + start + " end:" + end);
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(Math.min(Math.abs(start - end) * 50, 5000));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCountText(panoramasCountView, (int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }


    private void animatePlacesCount(int start, int end) {

        Logger.d("UploadActivity", "updatePlaceCount start:" + start + " end:" + end);
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(Math.min(Math.abs(start - end) * 50, 5000));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCountText(placesCountView, (int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }


    /**
     * Highlights the points count while it runs, like the miles counter, but caps the duration at
     * 5000 ms.
     */
    private void animatePointsCount(int start, int end) {

        Logger.d("UploadActivity", "updatePointsCount start:" + start + " end:" + end);
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(Math.min(Math.abs(start - end) * 50, 5000));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                pointsCountView.setTextColor(ContextCompat.getColor(UploadActivity.this, R.color.coral));
                pointsCountView.setTypeface(pointsCountView.getTypeface(), Typeface.BOLD);
                pointsCountView.setTextSize(25);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                pointsCountView.setTextColor(ContextCompat.getColor(UploadActivity.this, R.color.charcoal1));
                pointsCountView.setTypeface(pointsCountView.getTypeface(), Typeface.NORMAL);
                pointsCountView.setTextSize(22);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCountText(pointsCountView, (int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }


    /**
     * Every call makes uploadLayout visible, so the ticker is removed before the progress views
     * are hidden.
     */
    final void updateProgress(String uploadId, int progress) {

        uploadLayout.setVisibility(View.VISIBLE);

        progressBar.setProgress(progress);
        progressText.setText(String.format("%d%%", progress));

    }

    /**
     * Runs only while registered between onResume and onPause. Single uploads default bulk_count
     * and bulk_index to 1, so they count as the last item.
     */
    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            int progressFile = intent.getIntExtra("progress",0);
            final String uploadId = intent.getStringExtra("uploadId");

            final boolean uploadComplete = intent.getBooleanExtra("uploadComplete",false);

            final boolean isBulkUpload = intent.getBooleanExtra("is_bulk_upload",false);
            final int total = intent.getIntExtra("bulk_count",1);
            final int index = intent.getIntExtra("bulk_index", 1);

            Logger.d("UploadActivity", "progress:"+progressFile+" total:"+total+" index:"+index+" isbulk:"+isBulkUpload+" uploadComplete:"+uploadComplete);

            // The work is moved onto mHandler so the view and field updates happen on the
            // handler's thread.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // A progress of -1 marks a failed upload. Only the last item of a batch shows
                    // the failure dialog, but every failure toasts. Clearing offlinePhoto makes
                    // onEnvironmentCreated and shareByMode do nothing afterwards.
                    if(progressFile ==-1) {

                        if(total==index)
                            showUploadFailure();

                        showAlriZaToast(getString(R.string.could_not_upload));
                        offlinePhoto = null;

                    } else if (uploadComplete && total==index) {
                        long placeId = intent.getLongExtra("environment_id", -1);
                        loadMilesDialogData(placeId);

                    }
                    else {

                        // keep headroom below 100% for the server-side finishing step
                        currentProgress = (int)(progressFile*0.86);
                        UploadActivity.this.uploadId = uploadId;

                        // A reported 50 shows 43; a reported 98 gives 84 and hands over to the
                        // ticker instead of showing directly.
                        if (currentProgress < 84) {

                            Logger.d("UploadActivity", "onReceive progress:" + progressFile + " currentProgress:" + currentProgress);
                            updateProgress(UploadActivity.this.uploadId, currentProgress);

                        } else {

                            if (!progressThresholdReached) {
                                progressThresholdReached = true;
                                scheduleProgressTick();
                            }
                        }

                    }
                }

            });

        }
    }


    /**
     * Fetches badge counts off the main thread and applies them on it through computeBadges. On
     * error, the placeholder level stays.
     */
    public void loadBadges() {

        app.api.getBadges(session.getUser_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    public void onBadgesLoaded(BadgesResponse badgesResponse) {
                        badges = badgesResponse.getResponse().getBadges();
                        computeBadges();
                    }


                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Object o) {
                        onBadgesLoaded((BadgesResponse) o);
                    }
                });
    }

    /**
     * Requests the environment on the io scheduler, delivers on the main thread, and unwraps the
     * response to the Environment.
     */
    public Observable fetchEnvironment(long environmentId) {

        Logger.d("UploadActivity", "Trying to get data for " + environmentId);

        return app.api.getEnvironment(environmentId, "", "notification")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<EnvironmentGetResponse, Environment>() {
                    public Environment apply(EnvironmentGetResponse environmentGetResponse) {
                        return extractEnvironment(environmentGetResponse);
                    }

                    Environment extractEnvironment(EnvironmentGetResponse response) {
                        return response.getResponse().getEnvironment();
                    }
                }).hide();
    }

    /**
     * Same pattern as fetchEnvironment, unwrapping the response to the User.
     */
    public Observable fetchUser(long user_id) {
        return app.api.getUser(user_id, "UploadActivity", "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<UsersGetResponse, User>() {
                    public User apply(UsersGetResponse usersGetResponse) {
                        return extractUser(usersGetResponse);
                    }

                    User extractUser(UsersGetResponse response) {
                        return response.getResponse().getUser();
                    }
                }).hide();



    }


    /**
     * Starts from the server's place count and adds one when a non-empty location is not among the
     * returned places' full names. For example, a count of 5 with an unlisted location gives 6,
     * and a listed one stays 5.
     */
    public Observable fetchPlaceCount(long user_id,final String location) {
        return app.api.getPlaceCount(user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<PlaceCountResponse, Integer>() {
                    public Integer apply(PlaceCountResponse response) {
                        return computePlaceCount(response);
                    }

                    Integer computePlaceCount(PlaceCountResponse response) {
                        int count = response.getResponse().getPlaces_count();
                        if (!TextUtils.isEmpty(location)) {

                            ArrayList<Place> places = response.getResponse().getPlaces();
                            boolean found = false;
                            if (places != null && places.size() > 0) {
                                for (Place place : places) {
                                    if (location.equals(place.getFull_name())) {
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (!found)
                                count = count + 1;
                        }

                        return count;
                    }
                }).hide();
    }

    /**
     * The environment id is saved to preferences before the chain starts. The chain is
     * environment, then place count, then user, and its subscription is added to _subscriptions.
     */
    public void loadMilesDialogData(final long environmentId) {


        prefs.putLong("last_miles_dialog_env_id", environmentId);

        _subscriptions.add((Disposable) fetchEnvironment(environmentId)
                .flatMap(new Function<Environment, Observable<Integer>>() {

                    public Observable<Integer> apply(Environment environment) {

                        final double latitude = environment.getLat();
                        final double longitude = environment.getLng();

                        // A zero latitude or longitude is treated as no position, so location
                        // keeps its previous value.
                        if (latitude != 0 && longitude != 0) {

                            location = GeoUtils.convertPointToLocation(UploadActivity.this, latitude, longitude);

                            prefs.putString("last_uploaded_place",location);

                        }

                        return fetchPlaceCount(session.getUser_id(),location);

                    }

                }).flatMap(new Function<Integer, Observable<User>>() {

                    public Observable<User> apply(Integer count) {
                        // Stored here because the next stage only passes the user on to
                        // MilesUpdateObserver.
                        placesCount = count.intValue();
                        return fetchUser(session.getUser_id());

                    }

                })
                .subscribeWith(new MilesUpdateObserver(this,environmentId)));
    }

    /**
     * Shares the image rather than a link. It does nothing once offlinePhoto has been cleared by a
     * failed upload. The fallback shows a toast when ShareUtils reports it could not share.
     */
    public void shareByMode(String source) {

        if(offlinePhoto!=null) {
            switch (type) {

                case 0:

                    shareImageTo("com.facebook.katana");
                    break;
                case 1:

                    shareImageTo("com.whatsapp");
                    break;
                case 2:
                    shareImageTo("com.twitter.android");
                    break;
                case 3:
                    showDialogFragment(ShareFragment.newInstance(source, null,null, false, true, this.mode), "ShareFragment" + source);
                    break;
                default:
                    if (!ShareUtils.showShareFile(this, offlinePhoto.getGalleryFilepath(), "image/*","#Panorama360")) {
                        showAlriZaToast(getString(R.string.something_went_wrong));
                    }
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slides the activity down with no enter animation for the screen beneath.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    public void showOfflineDialog() {
        showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.offline)
                .setMessage(R.string.please_check_your_connection)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create(), "OfflineDialogUploadActivity");
    }


    /**
     * Builds the same link text as shareLinkTo, but opens the system chooser directly instead of
     * going through ShareFragment.
     */
    @Override
    public void showShareDialog(String source, Environment environment) {

        if(environment==null)
            return;

        StringBuilder builder;

        String subject = getString(R.string.check_out_this_panorama);

        builder = new StringBuilder();

        builder.append(getShareBody(environment)+" ");

        builder.append("https://panoviewer.example");

        builder.append("/view/");

        builder.append(environment.getId());
        builder.append("?");

        if(environment.getIs_private()==1)
            builder.append("share_key=" + environment.getShare_key() + "&");

        builder.append("utm_medium=android&utm_source=share-panorama");

        String shareBody = builder.toString();

        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setSubject(subject)
                .setText(shareBody)
                .setChooserTitle(R.string.share_with)
                .startChooser();
    }
}
