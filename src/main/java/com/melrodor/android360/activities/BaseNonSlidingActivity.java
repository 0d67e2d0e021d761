/*
 * Base activity that gathers what the app's screens share: the signed-in session, analytics,
 * toasts and dialogs, and the intents that open the other screens. The session is read once per
 * process from JSON stored in prefs and is held in both app.session and the session field; setAuth
 * replaces the stored copy and both fields together. Importing an image goes from
 * onActivityResult, through downloadUri or downloadImage on a worker thread when no local path is
 * known, to startImport, which adds photosphere metadata when it is missing and opens the editor.
 * Camera and import first ask for runtime permissions and keep the pending action in a flag that
 * onPermissionGranted resumes. RxJava API calls are collected in _subscriptions, which onDestroy
 * disposes, and the login dialog goes through mDialogHandler, which holds messages from onPause
 * until onResume. Purchases start in buyUpgrade and end in onPurchaseComplete or
 * onPurchaseCanceled, called by the purchase helper.
 */
package com.melrodor.android360.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import com.google.gson.Gson;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.alriza.api.models.Session;
import com.alriza.api.models.UserPurchase;
import com.alriza.api.reponses.SessionsResponse;
import com.alriza.cardboard.viewer.rajawali.VideoActivity;
import com.uxcam.UXCam;
import app.features.AppConfig;
import app.features.DeviceUtils;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import app.features.PrefsStore;
import app.fragments.ComparisonDialog;
import app.fragments.SubscriptionDialog;
import com.melrodor.android360.fragments.dialogs.WebViewFragment;
import com.melrodor.android360.stitcher.activities.CaptureActivity;
import com.melrodor.android360.upgrades.*;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.ImageUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.ViewportHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Implements the purchase-helper listener so a PurchaseHelper given this activity reports store
 * results here; every screen that extends it gets the session, navigation, permission and import
 * plumbing below.
 */
public class BaseNonSlidingActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, IPurchaseHelperListener {

    /**
     * Besides logging, this is the default currentTag for the login dialog and the screen label
     * that sendForgotPasswordEmail and oneClickLoginUsingEmail put into analytics.
     */
    private static final String TAG = BaseNonSlidingActivity.class.getSimpleName();


    /**
     * This screen's copy of the session; checkSession and setAuth point it at the same object as
     * app.session, so a change made through one reference is seen through the other.
     */
    protected Session session;
    public AlriZa360App app;

    /**
     * Holds the disposables of API calls started here; onDestroy disposes it, which drops any
     * result still pending, and onCreate replaces it if it is already disposed.
     */
    public CompositeDisposable _subscriptions = new CompositeDisposable();
    public PrefsStore prefs;

    public String deviceId;
    /**
     * Bound to the main looper: worker threads post toasts and the metadata step of the import
     * through it, because views may only be touched on the main thread.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the most recently shown progress dialog; showProgress overwrites it, so
     * hideProgress can dismiss that one dialog only.
     */
    private ProgressDialog progressDialog;
    /**
     * importRequested and cameraRequested remember which action asked for permissions, so the
     * permission result can resume it or explain the denial; both are cleared after one result.
     */
    boolean importRequested;
    boolean cameraRequested;

    /**
     * Import needs only storage write; hasPermissions checks these before opening the image
     * picker.
     */
    public static final String[] PERMISSIONS_IMPORT = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Capture needs both entries; hasPermissions returns false if either is missing and
     * requestPermissions then asks only for the missing ones.
     */
    public static final String[] PERMISSIONS_CAPTURE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * onRequestPermissionsResult handles only this request code; results for any other code go to
     * the superclass.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * Further permission sets that screens can hand to hasPermissions or requestPermissions.
     */
    public static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static final String[] PERMISSIONS_WRITE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_ACCOUNTS = {
            Manifest.permission.GET_ACCOUNTS
    };


    /**
     * Steps run in a fixed order: app first, then prefs, because checkSession reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = AlriZa360App.getInstance();

        super.onCreate(savedInstanceState);

        // A CompositeDisposable that was disposed disposes every subscription added to it at once,
        // so a disposed container is swapped for a new one before any API call is made.
        _subscriptions = getNewCompositeSubIfUnsubscribed(_subscriptions);

        // prefs must exist before checkSession, which reads the stored session JSON from it.
        prefs = PrefsStore.getInstance(getBaseContext());
        deviceId = AlriZa360App.getDeviceId(getBaseContext());

        // UXCam recording starts unless the is_uxcam_disabled preference is set; an exception from
        // startWithKey is printed and ignored so the screen still opens.
        if(!prefs.getBoolean("is_uxcam_disabled", false)) {
            try {
                UXCam.startWithKey("YOUR_UXCAM_APP_KEY");
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        // After this call session is not null, so the navigation and purchase methods below can
        // read its user id.
        checkSession();

        // getDefaultTracker is called only for its side effect of creating the analytics tracker
        // early; any failure, such as a different application class, is printed and ignored.
        try {
            AlriZa360App application = (AlriZa360App) getApplication();
            // Get tracker.
            application.getDefaultTracker();
        }catch(Exception e){
            e.printStackTrace();
        }

        // OneSignal ids are not used here
        OneSignal.idsAvailable((userId, registrationId) -> { });

    }

    /**
     * Makes the status bar translucent on KitKat and later and paints a tinted view of the given
     * color resource behind it; any exception leaves the bar as it was.
     */
    protected void setSystemBarTint(int colorRes){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(true);
            }



            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // set a custom tint color for all system bars
            tintManager.setStatusBarTintResource(colorRes);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags alone; the
     * changed attributes take effect only once written back with setAttributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }



    public boolean isOpenGLES2Available()
    {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 is 2.0; a device that reports 0x30002 (3.2) passes as well.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        return supportsEs2;
    }

    /**
     * Rebuilds the session only when app.session is null, that is once per process; later calls
     * only copy the shared reference into this screen's field.
     */
    public void checkSession(){
        boolean isSessionValid = false;

        if(app.session == null) {
            String json = prefs.getString("session", null);
            if (json != null) {
                Gson gson = new Gson();
                // The JSON is the one updateSession wrote, turned back into a Session by Gson.
                app.session = gson.fromJson(json, Session.class);

                // A stored session counts as existing unless it is marked offline or has user id
                // 0; for example a saved session with user_id 0 ends with exists false.
                isSessionValid = true;

                //session is offline
                if(app.session.isIs_offline()){
                    isSessionValid = false;
                }
                //no user id
                else if(app.session.getUser_id() == 0){
                    isSessionValid = false;
                }
            } else {
                Logger.d(TAG, "Session data is null");
                // With nothing stored an empty Session is created, so the session is not null even
                // for a first start.
                app.session = new Session();
            }

            // The exists flag is set only when the session was built here; an app.session already
            // in memory keeps the flag it has.
            app.session.setExists(isSessionValid);

        }

        session = app.session;
    }

    /**
     * Sends a Google Analytics event on a new thread unless the is_ga_disabled preference is set;
     * every failure, from the tracker or the send, is printed and swallowed.
     */
    public void sendEvent(final String category,final String action,final String label,final long value){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!prefs.getBoolean("is_ga_disabled", false)) {
                        try {
                            // Get tracker.
                            AlriZa360App application = (AlriZa360App) getApplication();
                            Tracker t = application.getDefaultTracker();
                            HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder(category, action);

                            // A null label is left out of the hit, and so is a value of 0, so an
                            // event cannot carry the value 0.
                            if (label != null)
                                eb.setLabel(label);

                            if (value != 0)
                                eb.setValue(value);

                            // Build and send an Event.
                            t.send(eb.build());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }



                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /** A short vibration as feedback to a tap (the get-started prompt's capture button). */
    public void hapticFeedback() {
        getWindow().getDecorView().performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /** As startBaseCameraActivity(); from names the screen or dialog the capture was started from. */
    public void startBaseCameraActivity(String from) {
        // Posts the capture analytics with the caller's label before the camera and permission
        // checks, so the event is recorded even when no capture starts.
        postAnalytics(new AppAnalytics("capture", "start_capture", from, deviceId));
        startBaseCameraActivity();
    }

    public void startBaseCameraActivity(){

        // Three outcomes: no camera gives a toast; a camera without permissions sets
        // cameraRequested and asks; a camera with permissions opens CaptureActivity.
        if (DeviceUtils.hasCamera(BaseNonSlidingActivity.this)) {

            // Check if the Camera permission has been granted
            if (hasPermissions(PERMISSIONS_CAPTURE)) {

                Intent i = new Intent();
                i.setClass(getApplicationContext(), CaptureActivity.class);
                startActivity(i);
            }else{
                // onPermissionGranted sees this flag and calls this method again, which then finds
                // the permissions granted and starts the capture.
                cameraRequested = true;
                requestPermissions(PERMISSIONS_CAPTURE);
            }

        } else {
            showAlriZaToast(getString(R.string.no_rear_camera));
        }

    }

    /**
     * Builds the same custom toast as showAlriZaToast, placed at the top and pushed down by the
     * action bar height; if the screen has no support action bar the lookup throws, the exception
     * is printed and no toast appears.
     */
    public void showAlriZaToastTop(final String text){

        try {

            Context context = getApplicationContext();

            View layout = getLayoutInflater().inflate(R.layout.toast_alriza, null);

            TextView tv = (TextView) layout.findViewById(R.id.text);
            tv.setText(text);

            final Toast toast = new Toast(context);

            toast.setView(layout);

            toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, getSupportActionBar().getHeight());
            toast.setDuration(Toast.LENGTH_SHORT);
            // show runs through mHandler, so the toast is shown on the main thread even when this
            // is called from a worker thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }



    /**
     * A null url does nothing; otherwise the 360 video player opens with the title, and the false
     * argument is passed through to VideoActivity.createIntent.
     */
    public void show360Video(String url,String title) {

        if(url != null) {

            Intent videoPlaybackIntent = VideoActivity.createIntent(this, Uri.parse(url), title, false);
            startActivity(videoPlaybackIntent);
        }

    }



    /**
     * Long, full-width toast at the bottom using the custom layout; errors while building it are
     * printed and the toast is dropped.
     */
    public void showAlriZaToast(final String text){

        try {

            Context context = getApplicationContext();

            View layout = getLayoutInflater().inflate(R.layout.toast_alriza, null);

            TextView tv = (TextView) layout.findViewById(R.id.text);
            tv.setText(text);



            final Toast toast = new Toast(context);

            toast.setView(layout);

            toast.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Any exception from the app's poster is caught here, so analytics never breaks the caller's
     * flow.
     */
    public void postAnalytics(final AppAnalytics appAnalytics){

        try {
            // The app posts it in the background, for the user of the app's session (user id 0
            // without one).
            app.postAnalytics(appAnalytics);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Packs the store receipt into a UserPurchase and posts it for the session's user on an io
     * thread; the response is ignored, and the subscription is not added to _subscriptions.
     */
    public void postPurchaseInBackground(String purchaseData,String orderId,long purchaseTime,String token,String signature,String upgradeType){

        try {
            UserPurchase userPurchase = new UserPurchase();
            userPurchase.setOrder_id(orderId);
            userPurchase.setPurchase_time(purchaseTime);
            userPurchase.setToken(token);
            userPurchase.setSignature(signature);
            userPurchase.setPurchase(purchaseData);
            userPurchase.setUpgrade_type(upgradeType);

            // Reads session, so checkSession must have run; onCreate guarantees that for any
            // screen built on this class.
            app.tmApi.postUserPurchase(session.getUser_id(), userPurchase)
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                        // response is not needed
                    });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Cancelable spinner dialog; because the user can cancel it with back, hideProgress checks
     * isShowing before dismissing.
     */
    public void showProgress(String title,String message){
        progressDialog = ProgressDialog.show(this, title,
                message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public void hideProgress(){
        if(progressDialog != null && progressDialog.isShowing()) {
            // Dismissing can throw once the window is gone, for example after the activity
            // finished; the exception is printed and ignored.
            try{
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns a remote image into a local file on a worker thread and then imports it; the progress
     * dialog is hidden at the end on every path, including a null url.
     */
    public void downloadImage(final String url){

        showProgress(getString(R.string.importing_panorama), getString(R.string.downloading_image));

        new Thread(new Runnable() {
            @Override
            public void run() {

                if(url != null) {

                    // A local path already known for this url is tried first; only when none is
                    // found is the image downloaded.
                    String path = ImageUtils.getImagePathFromURL(getApplicationContext(), url);

                    if (path == null) {
                        path = BitmapUtils.downloadImage(getApplicationContext(), url);
                    }

                    final String finalPath = path;

                    // startImport runs on this worker thread: its metadata branch posts to
                    // mHandler, the other branch opens the editor from here.
                    if(finalPath != null)
                        startImport(path);
                    else{

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAlriZaToast("Couldn't download image!");
                            }
                        });
                    }

                }

                // Runs after the import has been handed on, so the dialog stays up through the
                // download and the metadata check.
                hideProgress();
            }
        }).start();
    }

    /**
     * Same flow as downloadImage(String), but it skips the local-path lookup and downloads from
     * the uri's string form.
     */
    public void downloadUri(final Uri url){

        showProgress(getString(R.string.importing_panorama), getString(R.string.downloading_image));

        new Thread(new Runnable() {
            @Override
            public void run() {

                if(url != null) {

                    String path = BitmapUtils.downloadImage(getApplicationContext(), url.toString());

                    final String finalPath = path;

                    if(finalPath != null)
                        startImport(path);
                    else{

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAlriZaToast("Couldn't download image!");
                            }
                        });
                    }

                }

                hideProgress();
            }
        }).start();
    }

    /** Gets the local copy of a downloaded or copied picture; the path is "" when that failed. */
    public interface DownloadCallback {
        void onDownloaded(String path);
    }

    /** Downloads the picture at url into the app's files, then hands its path to the callback. */
    public void downloadImage(String url, DownloadCallback callback) {
        showProgress(getString(R.string.importing_panorama), getString(R.string.downloading_image));
        // The progress dialog is shown before the task thread starts, so it is already up while
        // the task works.
        new Thread(new DownloadImageTask(this, url, callback)).start();
    }

    /** Copies the picture behind a content uri into the app's files, then hands its path on. */
    public void downloadUri(Uri uri, DownloadCallback callback) {
        showProgress(getString(R.string.importing_panorama), getString(R.string.downloading_image));
        new Thread(new CopyUriTask(this, uri, callback)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes the dialog handler first, which replays any login dialog requested while the
        // screen was paused.
        mDialogHandler.resume();


        // Checked again because another screen may have logged in or out meanwhile; since
        // app.session is then set, this only copies the shared reference.
        checkSession();



    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until onResume, dialog messages are queued instead of shown, so no fragment
        // transaction is started after the state is saved.
        mDialogHandler.pause();
    }





    public Session getSession(){
        return session;
    }


    /**
     * Each message's what is read as a dialog id and handed to showDialogFragment; ids it does not
     * know are dropped.
     */
    public final BaseNonSlidingActivity.DialogHandler mDialogHandler = new BaseNonSlidingActivity.DialogHandler(Looper.getMainLooper()) {
        @Override
        public void processMessage(Message msg) {
            showDialogFragment(msg.what);
        }
    };

    /**
     * Returns true whenever the id is the login dialog's, including when show threw
     * IllegalStateException and the dialog did not appear.
     */
    protected boolean showDialogFragment(int what) {

        boolean shown = false;

        // The resource id of R.integer.dialog_login is used only as a message code;
        // showLoginDialog sends the same value.
        if (what == R.integer.dialog_login) {
            DialogFragment df = BaseNonSlidingActivity.LoginAlertDialogFragment.newInstance(currentTag);

            try {
                df.show(getSupportFragmentManager(), "fragment_login");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            shown = true;
        }

        return shown;
    }
    /**
     * Tag for the next login dialog; showLoginDialog sets it just before sending the message, so
     * the dialog gets the latest caller's tag.
     */
    private String currentTag = TAG;

    /**
     * Goes through the pausable handler rather than showing directly, so a request made while
     * paused is shown after onResume.
     */
    public void showLoginDialog(String currentTag) {
        this.currentTag = currentTag;
        mDialogHandler.sendEmptyMessage(R.integer.dialog_login);
    }


    /**
     * Click-handler form with a View argument, so a layout can name it in onClick; the view itself
     * is not used.
     */
    public void showConnections(View v){
        Intent i = new Intent();
        i.setClass(getApplicationContext(), ConnectionsActivity.class);
        startActivity(i);
        transitionOnNewActivity();

    }


    public void show360Activity(String action) {

        try {
            Intent actIntent = new Intent(Intent.ACTION_VIEW);
            // Replaces the ACTION_VIEW given to the constructor, so only the caller's action with
            // the default category is matched.
            actIntent.setAction(action);
            actIntent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(actIntent);
            transitionOnNewActivity();
        } catch (ActivityNotFoundException e) {
            // This exception occurs if no installed app handles the action
            e.printStackTrace();
        }
    }

    public void show360Videos() {

        startActivity(new Intent(this,VideosActivity.class));
    }

    public void show360VideosCategory(String category) {

        startActivity(new Intent(this,VideosCategoryActivity.class)
                .putExtra("type",category));
    }

    public void showAppSettings(){

        // The package: uri opens this app's page in system settings, where the user can grant a
        // permission the dialog no longer asks for.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }





    /**
     * There is no check for a handler: an url no app can open makes startActivity throw
     * ActivityNotFoundException to the caller.
     */
    public void showLink(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public Intent getOpenFacebookIntent() {
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
            // so the catch picks the web page instead of the in-app profile link.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/1234567890"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage"));
        }
    }

    /**
     * The type extra picks the ExploreFragmentActivity stream: 0 here, then 1 for showPopular, 2
     * for showRecent, 3 for showFollowing, 4 for trending places, 5 for popular places and 6 for
     * featured places.
     */
    public void showTopPopular() {

        Intent i = new Intent();
        i.setClass(this, ExploreFragmentActivity.class);
        i.putExtra("type", 0);
        startActivity(i);
    }



    public void showPopularSwipe() {

        // Needs an account: without an existing session the login dialog is shown, tagged with
        // this class's TAG.
        if(session.isExists()) {

            Intent i = new Intent();
            i.setClass(this, PopularSwipeActivity.class);
            startActivity(i);
        }else{
            showLoginDialog(TAG);
        }
    }

    public void showRecent() {

        Intent i = new Intent();
        i.setClass(this,ExploreFragmentActivity.class);
        i.putExtra("type",2);
        startActivity(i);
    }

    public void showPopular() {

        Intent i = new Intent();
        i.setClass(this, ExploreFragmentActivity.class);
        i.putExtra("type",1);
        startActivity(i);
    }

    public void showFollowing() {

        Intent i = new Intent();
        i.setClass(this, ExploreFragmentActivity.class);
        i.putExtra("type",3);
        startActivity(i);
    }

    public void showTrendingPlaces(){
        Intent i = new Intent();
        i.setClass(this, ExploreFragmentActivity.class);
        i.putExtra("type",4);
        startActivity(i);
    }

    public void showPopularPlaces(){
        Intent i = new Intent();
        i.setClass(this, ExploreFragmentActivity.class);
        i.putExtra("type",5);
        startActivity(i);
    }

    public void showFeaturedPlaces(){
        Intent i = new Intent();
        i.setClass(this, ExploreFragmentActivity.class);
        i.putExtra("type",6);
        startActivity(i);
    }

    public void showNearby(){
        Intent i = new Intent();
        i.setClass(this, NearbyActivity.class);
        startActivity(i);
    }

    public void showExplore(){
        Intent i = new Intent();
        i.setAction("com.melrodor.android360.activities.ExploreActivity");
        // NEW_TASK with CLEAR_TOP brings an ExploreActivity already in the task to the front and
        // closes the screens above it; the activity is found by its action string, not by its
        // class.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        transitionOnNewActivity();
    }

    /**
     * Click-handler twin of showExplore with the same intent and flags.
     */
    public void loadExploreActivity(View v) {

        Intent i = new Intent();
        i.setAction("com.melrodor.android360.activities.ExploreActivity");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        transitionOnNewActivity();
    }

    public void showStart(){

        Intent i = new Intent();
        i.setClass(getApplicationContext(),StartActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        transitionOnNewActivity();

        // finish removes this screen, so pressing back on the start screen does not come back
        // here.
        finish();
    }




    public void showSignup(String action){
        Intent i = new Intent();
        i.setClass(getApplicationContext(),SignupActivity.class);
        i.putExtra("is_from_share_activity", true);
        // Started for result with code 2; onActivityResult here handles only code 1 and passes
        // every other code to the superclass.
        startActivityForResult(i, 2);
        transitionOnNewActivity();

        // The analytics label is built from the caller's action, e.g. action "share" gives
        // show_signup_share.
        AppAnalytics appAnalytics = new AppAnalytics("ui_action","button_press","show_signup_"+action,deviceId);
        postAnalytics(appAnalytics);
    }



    public void showLocation(Environment place){
        Intent i = new Intent("com.melrodor.android360.activities.PanoramaLocationActivity");
        i.putExtra("environment", place);
        startActivity(i);
        transitionOnNewActivity();
    }

    public void showEnvironment(long environmentId) {
        Intent i = new Intent("com.melrodor.android360.activities.PanoramaViewActivity");
        i.putExtra("environment_id", environmentId);
        // type 2 goes with the id-only extra, while showEnvironment(Environment) sends type 0 with
        // the full object.
        i.putExtra("type", 2);
        startActivity(i);
        transitionOnNewActivity();
    }

    /**
     * Unlike the id version, this one starts without the transition hook.
     */
    public void showEnvironment(Environment environment) {
        Intent i = new Intent("com.melrodor.android360.activities.PanoramaViewActivity");
        i.putExtra("environment", environment);
        i.putExtra("type", 0);
        startActivity(i);
    }

    /**
     * Starts PanoramaViewActivity by its action with no extras; the view argument is not used.
     */
    public void showPanoramaView(View v) {

        Intent i = new Intent();
        i.setAction("com.melrodor.android360.activities.PanoramaViewActivity");

        startActivity(i);
        transitionOnNewActivity();
    }

    public void showPanoramas(View v){
        Intent i = new Intent();
        i.setAction("com.melrodor.android360.activities.PanoramasActivity");

        startActivity(i);
        transitionOnNewActivity();
    }

    /**
     * Dispatches a feature card on its action string; each action reads a different field: tag id
     * and title for a tag, term as search text, link or intent action, and description as a video
     * title.
     */
    public void showAd(Feature feature){

        String action = feature.getAction();
        Logger.d(TAG,"action:"+action+" id:"+feature.getTag_id()+" url:"+feature.getImage_url()+" title:"+feature.getTitle());
        // equals is called on the literal, so a null action falls through every branch to the
        // final else instead of throwing.
        if("feature_tag".equals(action))
            showCategory(feature.getTag_id(),feature.getTitle());
        else if("feature_user".equals(action))
            showUserProfile(null, feature.getUser_id());
        else if("feature_pano".equals(action))
            showEnvironment(feature.getEnvironment_id());
        else if("search".equals(action))
            showSearch(feature.getTerm());
        else if("link".equals(action))
            showLink(feature.getTerm());
        else if("activity".equals(action))
            show360Activity(feature.getTerm());
        else if("facebook".equals(action)){
            Intent intent = getOpenFacebookIntent();
            startActivity(intent);
        }
        else if("twitter".equals(action))
            showLink(feature.getTerm());
        else if("blog".equals(action))
            showBlog(feature.getTitle(), feature.getTerm());
        else if("feature_place".equals(action)) {

            // Builds a Place from the feature's own fields; see showPlace(Feature).
            showPlace(feature);


        }else if("feature_nearby".equals(action)){

            showNearby();

        }else if("feature_popular".equals(action)){

            showPopular();

        }else if("feature_recent".equals(action)){

            showRecent();

        }else if("feature_trending_places".equals(action)){

            showTrendingPlaces();

        } else if("feature_popular_places".equals(action)){

            showPopularPlaces();

        }
        else if("feature_featured_places".equals(action)){

            showFeaturedPlaces();

        }
        else if("feature_popular_swipe_new".equals(action)){

            showPopularSwipe();

        }  else if("feature_top_popular".equals(action)){

            showTopPopular();

        } else if ("feature_360_videos".equals(action)) {

            show360Videos();
        }else if ("feature_360_video".equals(action)) {

            show360Video(feature.getTerm(), feature.getDescription());
        } else if ("feature_360_videos_category".equals(action)) {

            show360VideosCategory(feature.getTerm());
        }else{
            // Any action not listed, including null, opens this fixed upgrade page.
            showLink("http://www.vrapp.example/upgrade");
        }

    }





    /**
     * The category's id and title go as extras; the title is passed on so CategoryActivity has a
     * heading without loading the tag.
     */
    public void showCategory(int tagId,String title){
        Intent i = new Intent();
        i.setClass(getApplicationContext(),CategoryActivity.class);
        i.putExtra("category_id",tagId);
        i.putExtra("title",title);
        startActivity(i);
        transitionOnNewActivity();
    }

    public void showBlog(String title,String url){

        Intent i = new Intent(this, BlogPostActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        startActivity(i);

    }


    /**
     * A null view falls back to the content root; the action is set only when both text and
     * listener are given, and duration goes to Snackbar unchanged.
     */
    public Snackbar showSnackbar(View view, String text, int duration, String actionText, View.OnClickListener clickListener) {
        View hostView = view;

        if (hostView == null) {
            hostView = findViewById(android.R.id.content);
        }

        Snackbar snackbar = Snackbar.make(hostView, text, duration);
        if (actionText != null && clickListener != null) {
            snackbar.setAction(actionText, clickListener);
        }
        snackbar.show();
        return snackbar;
    }


    /**
     * Displays a Snackbar that allows the user to access app settings to grant the denied
     * permission.
     */
    public void showPermissionDeniedSnackbar() {
        // A duration of 0 is Snackbar.LENGTH_LONG; the Settings action opens this app's system
        // settings page.
        showSnackbar(null, getString(R.string.permission_denied_explained),
                0, getString(R.string.settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAppSettings();
                    }
                });
    }

    final void showPhotosphereDialog(String importPath) {

        // Create and show the dialog.
        DialogFragment newFragment = BaseNonSlidingActivity.PhotosphereDialogFragment.newInstance(importPath);

        try {
            // If the activity state is already saved, show throws IllegalStateException, which is
            // printed, and the dialog is skipped.
            newFragment.show(getSupportFragmentManager(), "fragment_import");
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    public void showPlace(Feature item) {

        Place place = new Place();
        // The place is marked featured and its category name is the feature's action string, not a
        // real category.
        place.setFeatured(true);

        String title = item.getTitle();


        place.setName(title);
        place.setFull_name(title);
        place.setImage_url(item.getImage_url());
        place.setLat(item.getLat());
        place.setLng(item.getLng());
        place.setCategory_name(item.getAction());
        place.setId(item.getPlace_id());

        Intent i = new Intent();
        i.setClass(this, PlaceActivity.class);
        // The signed-in user's id goes along with the place; it is 0 for a guest session.
        i.putExtra("user_id", session.getUser_id());
        i.putExtra("place", place);
        startActivity(i);
    }

    public void showPlace(Place item) {


        Intent i = new Intent();
        i.setClass(this, PlaceActivity.class);
        i.putExtra("user_id", session.getUser_id());
        i.putExtra("place", item);
        startActivity(i);
    }

    public void showUserProfile(View v, long userId) {

        Intent i = new Intent();
        i.setClass(this, ProfileActivity.class);
        i.putExtra("user_id", userId);
        // With a view its imageUrl tag is passed on, and the view animates into the profile as the
        // shared element named ProfileActivity; without one the profile opens plainly.
        if(v != null)
            i.putExtra("imageUrl", (String)v.getTag(R.id.imageUrl));

        if (v == null) {
            // no shared element to animate
            startActivity(i);
            return;
        }

        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "ProfileActivity");
        ActivityCompat.startActivity(this, i, options.toBundle());
    }

    /** As showUserProfile(View, long); tag names the calling screen. */
    public void showUserProfile(String tag, View v, com.alriza.api.models.User user) {
        showUserProfile(v, user.getId());
    }

    public void showUserProfile(String tag, View v, long userId) {
        // The tag is not passed on; this only delegates to showUserProfile(View, long).
        showUserProfile(v, userId);
    }

    /** The points and badges screen of a user. */
    public void showPoints(long userId) {
        // Uses the two-argument startActivity below, so the screen's transition hook runs.
        Intent i = new Intent(this, PointsActivity.class);
        i.putExtra("user_id", userId);
        startActivity(i, true);
    }

    /** Shows a dialog the screen built; tag names it. */
    public void showDialog(Dialog dialog, String tag) {
        // The tag is not used; the dialog is shown as built.
        dialog.show();
    }

    /** Puts the text on the clipboard, named by label. */
    public void copyToClipboard(String label, String text) {
        // The label is the name of the clip, not its text; the text replaces whatever was on the
        // clipboard.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(label, text));
    }

    // ---- members the explore screens and stream items call ----

    /**
     * An action on a stream item that the screen did not handle itself: 19 opens the users who
     * faved the item's panorama.
     */
    public void show(String from, com.alriza.api.models.BaseModel model, int type) {
        // The panorama is the first environment of an Activity that has any, or the model itself
        // when it is an Environment; any other model or type is only logged.
        com.alriza.api.models.Environment env = null;
        if (model instanceof com.alriza.api.models.Activity && ((com.alriza.api.models.Activity) model).getEnvironments() != null
                && ((com.alriza.api.models.Activity) model).getEnvironments().size() > 0)
            env = ((com.alriza.api.models.Activity) model).getEnvironments().get(0);
        else if (model instanceof Environment)
            env = (Environment) model;
        if (type == 19 && env != null)
            showFaves(from, env);
        else
            Logger.d(TAG, "show: nothing for type " + type + " from " + from);
    }

    /** The users who faved the panorama (the faves tab of the interactions screen). */
    public void showFaves(String from, Environment environment) {
        // The fav extra tells InteractionsActivity which tab to open; from is not used.
        Intent i = new Intent(this, InteractionsActivity.class);
        i.putExtra("environment", environment);
        i.putExtra("fav", true);
        startActivity(i, true);
    }

    /** Moderators put a panorama on the popular stream, or take it off. */
    public void addToPopular(Environment environment) {
        com.alriza.api.models.PopularItem item = new com.alriza.api.models.PopularItem();
        item.setItem_type("environment");
        item.setItem_id(environment.getId());
        // Kept in _subscriptions so leaving the screen cancels the call; the toast appears only
        // when onNext delivers a response.
        _subscriptions.add(app.api.addToPopular(item).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new com.alriza.api.Observer<com.alriza.api.reponses.BaseResponse>() {
                    @Override
                    public void onNext(com.alriza.api.reponses.BaseResponse response) {
                        showAlriZaToast(getString(R.string.added_to_popular));
                    }
                }));
    }

    public void removeFromPopular(Environment environment) {
        // Removal names the item by type and id, while addToPopular posts a PopularItem built from
        // the same two values.
        _subscriptions.add(app.api.removeFromPopular("environment", environment.getId()).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new com.alriza.api.Observer<com.alriza.api.reponses.BaseResponse>() {
                    @Override
                    public void onNext(com.alriza.api.reponses.BaseResponse response) {
                        showAlriZaToast(getString(R.string.removed_from_popular));
                    }
                }));
    }

    public void showPlace(long placeId) {
        // Only the id is set, so PlaceActivity receives a Place with no name or coordinates.
        Place place = new Place();
        place.setId(placeId);
        showPlace(place);
    }

    public void showAd(String from, View v, Feature feature) {
        // Posts explore analytics with the caller's label, then dispatches as showAd(Feature); the
        // view is not used.
        postAnalytics(new AppAnalytics("explore", "feature", from, deviceId));
        showAd(feature);
    }

    public void showEnvironment(String from, long environmentId) {
        showEnvironment(environmentId);
    }

    /** The e-mail sign-up, for a user who would not sign up with Facebook. */
    public void showEmailSignup(String from) {
        showSignup(from);
    }

    /** Signs in with a Facebook access token. */
    public void fbLogin(String fbAccessToken, String action, String from) {
        // Passes null email and password to onLoginSuccess, so setAuth leaves the stored email
        // unchanged for a Facebook login.
        com.alriza.api.models.FbSessionPost post = new com.alriza.api.models.FbSessionPost();
        post.setFb_access_token(fbAccessToken);
        _subscriptions.add(app.api.postAuthSocial(post).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new com.alriza.api.Observer<SessionsResponse>() {
                    @Override
                    public void onNext(SessionsResponse response) {
                        onLoginSuccess(response, null, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoginFailure(e);
                    }
                }));
        // Posted as soon as the request is made, before the server answers, so it counts attempts
        // rather than successful logins.
        postAnalytics(new AppAnalytics("signup", action, from, deviceId));
    }

    /** Saves the original image of a panorama at path, off the main thread. */
    public void downloadPanorama(final String url, final String path) {
        // The toast is shown from the calling thread before the worker starts; the result toasts
        // are posted to the main thread.
        showAlriZaToast(getString(R.string.downloading_image));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // copyURLToFile creates missing parent directories and overwrites a file
                    // already at path; on success the toast shows the saved path.
                    FileUtils.copyURLToFile(new java.net.URL(url), new File(path));
                    mHandler.post(() -> showAlriZaToast(path));
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(() -> showAlriZaToast(getString(R.string.something_went_wrong)));
                }
            }
        }).start();
    }

    /** Shares a panorama to Facebook, to the user's timeline or to one of their pages. */
    public void showFbShare(Environment environment, boolean isPage, String from) {
        // isPage tells ShareActivity whether to share to a page or to the timeline; from is not
        // used.
        Intent i = new Intent(this, ShareActivity.class);
        i.putExtra("environment", environment);
        i.putExtra("is_fb_page_share", isPage);
        startActivity(i, true);
    }

    public void showShareDialog(String from, Environment environment) {
        // Share text is the name, a space and the panorama's share link; a null name becomes the
        // text "null" through string concatenation.
        share(environment.getName() + " " + AppConfig.getShareUrl(environment.getId()));
        postAnalytics(new AppAnalytics("share", "share_pano", from, environment.getId(), deviceId));
    }

    public void showShareDialog(String from, com.alriza.api.models.User user) {
        // The profile link is the web base url, a slash and the username, e.g. username "ana"
        // gives base/ana.
        share(user.getName() + " " + com.melrodor.android360.AlriZaConstants.getWebUrl() + "/" + user.getUsername());
        postAnalytics(new AppAnalytics("share", "share_profile", from, user.getId(), deviceId));
    }

    private void share(String text) {
        // Shared as plain text with no subject or attachment, through the system share chooser.
        com.melrodor.android360.utils.ShareUtils.startShare(this, text, null, "text/plain", null);
    }

    /** The text that goes before a panorama's link: its title and where it was taken. */
	public String getShareBody(Environment environment)
	{
		String location = null;
		String shareBody = "";
		String locality = environment.getPhoto_where();
		String title = environment.getName();
		String loc = environment.getDisplay_address();
		
    	// The place is photo_where unless it equals the title, in which case the display address
    	// is used instead.
    	if (locality != null && !locality.equals(title))
    	{
    		location = locality;
    	}
    	else if (loc != null)
    	{
    		location = loc;
    	}
    	
    	// Example: title "Pier", photo_where "Pier" and address "Main St" give "Pier" plus the
    	// localized "at" plus "Main St"; with neither a title nor a place the result is the empty
    	// string.
    	if (title == null)
    	{
    		if (location != null) shareBody = location;
    	}
    	else
    	{
    		if(location != null)
    		{
    			shareBody = title + " " + this.getString(R.string.at) + " " + location;
    		}
    		else
    		{
    			shareBody = title;
    		}
    	}
    	
    	return shareBody;
	}

    /** The subscription offer; tag names the calling screen. */
    public void showSubscriptionDialog(String tag) {
        showSubscriptionDialog(tag, null);
    }

    /** The subscription offer; a chosen product goes to the listener, when there is one. */
    public void showSubscriptionDialog(String tag, SubscriptionDialog.PurchaseRequestListener listener) {
        // A listener is set only when one is given; the fragment tag joins the caller's tag, e.g.
        // tag Explore gives SubscriptionDialogExplore.
        SubscriptionDialog dialog = SubscriptionDialog.newInstance(tag);
        if (listener != null)
            dialog.setListener(listener);
        showDialogFragment(dialog, "SubscriptionDialog" + tag);
    }

    /** Picks a local panorama for a share tool; mode says which tool opens next. */
    public void showPanoShare(int mode) {
        // mode is passed through as an extra; PanoramasShareActivity decides what it means.
        Intent i = new Intent(this, PanoramasShareActivity.class);
        i.putExtra("mode", mode);
        startActivity(i, true);
    }

    /** ExploreFragmentActivity with one of its screens, for no particular user. */
    public void showExploreFragment(int type) {
        // User id 0 goes with the type when no user is meant.
        showExploreFragment(type, 0);
    }

    /** ExploreFragmentActivity with one of its stream types (its typeNames index). */
    public void showExploreFragment(int type, long userId) {
        Intent i = new Intent(this, ExploreFragmentActivity.class);
        i.putExtra("type", type);
        i.putExtra("user_id", userId);
        startActivity(i, true);
    }

    /** ExploreFragmentActivity with one of the signed-in user's screens, for a result. */
    public void showExploreFragmentForResult(int type, int requestCode) {
        // Uses the signed-in user's id and returns its result to the caller's requestCode through
        // onActivityResult.
        Intent i = new Intent(this, ExploreFragmentActivity.class);
        i.putExtra("type", type);
        i.putExtra("user_id", session.getUser_id());
        startActivityForResult(i, requestCode, true);
    }

    /** A user's followers (tab 0) or the users they follow (tab 1). */
    public void showConnections(int tab, long userId) {
        Intent i = new Intent(this, ConnectionsActivity.class);
        i.putExtra("user_id", userId);
        i.putExtra("activeFragment", tab);
        startActivity(i, true);
    }

    public void showCollections(long userId) {
        // Opens the user's collections with the transition hook; the same pattern serves
        // showUserPlaces below.
        Intent i = new Intent(this, CollectionsActivity.class);
        i.putExtra("user_id", userId);
        startActivity(i, true);
    }

    public void showUserPlaces(long userId) {
        Intent i = new Intent(this, UserPlacesActivity.class);
        i.putExtra("user_id", userId);
        startActivity(i, true);
    }

    public void showMiles(com.alriza.api.models.User user) {
        Intent i = new Intent(this, PanoramaMilesActivity.class);
        i.putExtra("user_id", user.getId());
        // Cast so the extra is stored as a long, which is the type PanoramaMilesActivity must read
        // it back as.
        i.putExtra("miles", (long) user.getMiles());
        startActivity(i, true);
    }

    public void showSearch(View v){
        Intent i = new Intent();
        i.setClass(getApplicationContext(),NearbySearchActivity.class);
        startActivity(i);
        transitionOnNewActivity();
    }

    public void showSearch(String searchTerm) {

        Intent i = new Intent();
        i.setClass(getApplicationContext(),NearbySearchActivity.class);
        // The term goes in search_term so the search screen can open with it filled in.
        i.putExtra("search_term",searchTerm);
        startActivity(i);
        transitionOnNewActivity();
    }

    public void updateSession(Session result) {

        // Writes the session as JSON under the "session" key that checkSession reads; it does not
        // touch app.session or this screen's session field.
        Gson gson = new Gson();

        String json = gson.toJson(result);
        prefs.putString("session",json);
    }

    /** The same, for callers that name themselves (the tag only tells who saved it). */
    public void updateSession(String tag, Session result) {
        // The tag is not used; this only delegates.
        updateSession(result);
    }

    /**
     * Keeps the session of a login: in the preferences, on the app and on this screen, so every
     * screen sees the user at once.
     */
    public void setAuth(SessionsResponse sessionsResponse, String email, String password) {
        // Builds a fresh Session from the response, with exists set to true, rather than changing
        // the one in memory.
        SessionsResponse.Response auth = sessionsResponse.getResponse();
        Session newSession = new Session();
        newSession.setUser_id(auth.getUser_id());
        newSession.setAccess_token(auth.getAccess_token());
        newSession.setSession_id(auth.getSession_id());
        newSession.setUser(auth.getUser());
        newSession.setExists(true);
        updateSession(newSession);
        // User id and token are also kept under their own keys, beside the session JSON.
        prefs.putLong("user_id", newSession.getUser_id());
        prefs.putString("access_token", newSession.getAccess_token());
        // A null email, as with a Facebook login, leaves the stored and cached email as they were;
        // the password is never stored.
        if (email != null) {
            prefs.putString("email", email);
            AppConfig.cachedEmail = email;
        }
        // app.session and this screen's field point at the same new object, so other screens pick
        // it up in their next checkSession without reading prefs.
        app.session = newSession;
        session = newSession;
    }

    // ---- logging in and signing up (SignupActivity, LoginActivity, ShareActivity, SignupFragment) ----

    /**
     * The password of the e-mail login under way; the next session request sends it once. A
     * one-click login (the device's account) sends none.
     */
    protected String loginPassword;

    /** A login went through: the session is kept. Screens override this to go on. */
    public void onLoginSuccess(SessionsResponse sessionsResponse, String email, String password) {
        // setAuth runs before the progress dialog is hidden; an override that does not call super
        // leaves the session unsaved.
        setAuth(sessionsResponse, email, password);
        hideProgress();
    }

    /** A login was refused or could not reach the server. */
    public void onLoginFailure(Throwable errors) {
        // Any error, from a refused login to a failed connection, gets the same toast.
        Logger.e(TAG, "login failed", errors);
        hideProgress();
        showAlriZaToast(getString(R.string.unable_to_log_in));
    }

    /** The e-mail and password dialog. */
    public void showSignupDialog() {
        // Shown through the state-checked showDialogFragment, so calling it after the state is
        // saved does nothing but print the exception.
        showDialogFragment(new SignupDialogFragment(), "SignupDialogFragment");
    }

    /**
     * The login button of the e-mail dialog: an existing account must have this password (else the
     * password field says so and "forgot password" shows); an unknown e-mail signs up with it.
     */
    public void checkEmailLogin(final DialogInterface dialog, final String email, final com.google.android.material.textfield.TextInputLayout passwordLayout,
                                final View progressView, final View forgotPassword) {
        // getUserFromEmail is used as a probe: if it succeeds the account exists and authSession
        // then tests the password; accountExists tells onError which of the two steps failed.
        final String password = passwordLayout.getEditText().getText().toString();
        // A one-element array because the flatMap lambda may only capture effectively final
        // locals, but must still set the flag.
        final boolean[] accountExists = {false};
        _subscriptions.add(app.apiService.getUserFromEmail(email)
                .flatMap(user -> {
                    accountExists[0] = true;
                    return app.apiService.authSession(new com.alriza.api.models.AuthUser(email, password, 0));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new com.alriza.api.Observer<com.alriza.api.reponses.AuthResponse>() {
                    @Override
                    public void onNext(com.alriza.api.reponses.AuthResponse authResponse) {
                        dialog.dismiss();
                        // The password waits in loginPassword for oneClickLoginUsingEmail, which
                        // reads and clears it.
                        loginPassword = password;
                        loginUsingEmail(email, false, "email_login");
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressView.setVisibility(View.GONE);
                        // A failure after the lookup means a wrong password, so the dialog stays
                        // open with an error; a failure of the lookup itself is taken as an
                        // unknown e-mail and goes to sign-up, even if the cause was the network.
                        if (accountExists[0]) {
                            passwordLayout.setError(getString(R.string.please_enter_correct_password));
                            forgotPassword.setVisibility(View.VISIBLE);
                        } else {
                            dialog.dismiss();
                            loginPassword = password;
                            loginUsingEmail(email, true, "email_signup");
                        }
                    }
                }));
    }

    /** Mails a link to set a new password to the e-mail address. */
    public void sendForgotPasswordEmail(String email, final View progressView) {
        // The spinner shows while the request runs and is hidden on both success and error.
        progressView.setVisibility(View.VISIBLE);
        _subscriptions.add(app.apiService.sendResetPasswordEmail(new com.alriza.api.models.EmailBody(email))
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new com.alriza.api.Observer<com.alriza.api.reponses.BaseResponse>() {
                    @Override
                    public void onNext(com.alriza.api.reponses.BaseResponse response) {
                        progressView.setVisibility(View.GONE);
                        showAlriZaToast(getString(R.string.email_sent_successfully));
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressView.setVisibility(View.GONE);
                        showAlriZaToast(getString(R.string.something_went_wrong));
                    }
                }));
        // Posted when the request is made, not when the mail is sent.
        postAnalytics(new AppAnalytics("signup", "forgot_password", TAG, deviceId));
    }

    /** Logs in with the e-mail (and the password of the dialog, if one was given). */
    public void loginUsingEmail(String email, boolean isCreate, String analyticsName) {
        // The progress dialog shown here is hidden by onLoginSuccess or onLoginFailure.
        showProgress(getString(R.string.logging_in), getString(R.string.logging_into_panorama360));
        oneClickLoginUsingEmail(email, false, analyticsName, TAG);
    }

    /**
     * Asks the server for a session of the e-mail's account (sessions/); an e-mail without an
     * account gets a new one. The password of an e-mail login goes with it.
     */
    public void oneClickLoginUsingEmail(final String email, boolean isGplus, final String analyticsName, final String tag) {
        // Read and cleared before the request, so a password goes out at most once; a later call
        // with nothing set sends null.
        final String password = loginPassword;
        loginPassword = null;
        com.alriza.api.models.SessionPost post = new com.alriza.api.models.SessionPost();
        post.setEmail(email);
        post.setPassword(password);
        _subscriptions.add(app.apiService.postSessions(post)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new com.alriza.api.Observer<SessionsResponse>() {
                    @Override
                    public void onNext(SessionsResponse response) {
                        // isGplus true labels the analytics one_click_gplus; otherwise the
                        // caller's analyticsName is used, with the caller's tag.
                        postAnalytics(new AppAnalytics("signup", isGplus ? "one_click_gplus" : analyticsName, tag, deviceId));
                        onLoginSuccess(response, email, password);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLoginFailure(e);
                    }
                }));
    }

    /**
     * The profile screen opens without a user_id extra, unlike showUserProfile.
     */
    public void showProfile(View v){
        Intent i = new Intent();
        i.setClass(getApplicationContext(),ProfileActivity.class);
        startActivity(i);
        transitionOnNewActivity();
    }

    public void showSettings(View v){
        Intent i = new Intent();
        i.setClass(getApplicationContext(),SettingsActivity.class);
        startActivity(i);
        transitionOnNewActivity();
    }

    public void showAbout(View v){
        Intent i = new Intent();
        i.setClass(getApplicationContext(), AboutActivity.class);
        startActivity(i);
        transitionOnNewActivity();
    }

    public void showNotifications(View v){
        Intent i = new Intent();
        i.setClass(getApplicationContext(),NotificationsActivity.class);
        startActivity(i);
        transitionOnNewActivity();
    }

    /**
     * Only an OK button with no listener, so the dialog just closes.
     */
    public void showOfflineDialog(){

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle(R.string.you_are_offline);
        builder.setMessage(R.string.check_connection);
        builder.setPositiveButton(R.string.ok, null);

        // 3. Show the dialog
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Grants are judged all or nothing: one denied entry sends the whole request to
            // onPermissionDenied.
            Logger.i(TAG, "Received response for permissions request.");

            // Check if all required permissions have been granted
            if (verifyPermissions(grantResults)) {

                onPermissionGranted(permissions, grantResults);

            } else {
                // Permission denied
                onPermissionDenied(permissions, grantResults);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True only for PERMISSION_GRANTED from checkSelfPermission.
     */
    public boolean hasPermission(String permission){

        int permissionCheck = ActivityCompat.checkSelfPermission(this, permission);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {

            return true;

        }else{
            return false;
        }
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public boolean hasPermissions(String[] permissions){

        for(String permission: permissions) {

            int permissionCheck = ActivityCompat.checkSelfPermission(this, permission);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        }

        return true;
    }

    /**
     * shouldShowRequestPermissionRationale is also false for a permission never asked for, so this
     * returns true before the first request as well.
     */
    public boolean isPermanentlyDenied(String permission) {
        // denied and the system will no longer show the request dialog
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }


    /**
     * Request permissions.
     *
     * @param permissions list of permissions to request.
     */
    public void requestPermissions(String[] permissions) {
        // Asks only for the permissions not yet granted; when every one is already granted nothing
        // is requested and no result callback arrives.
        List<String> needPermissions = new ArrayList<String>();

        for(String permission: permissions) {
            Logger.d(TAG, "requestPermissions:" + permission);
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                needPermissions.add(permission);
            }
        }

        if(needPermissions.size() > 0)
            ActivityCompat.requestPermissions(this, (String[])needPermissions.toArray(new String[needPermissions.size()]), REQUEST_PERMISSIONS);
    }

    /**
     * Checks that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            // An empty result array, which the system returns when the request was interrupted,
            // counts as a denial.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resumes whichever action set its flag; each flag is cleared before the action runs, so an
     * action that has to ask again can set it anew.
     */
    public void onPermissionGranted(String[] permissions, int[] grantResults){

        if(importRequested) {
            importRequested = false;

            showImport(null);
        }

        if(cameraRequested) {
            cameraRequested = false;

            // Calls the capture start again, which now finds the permissions granted and opens
            // CaptureActivity.
            startBaseCameraActivity();
        }
    }

    /**
     * The same denial snackbar serves both the import and the camera; when neither flag is set
     * nothing is shown.
     */
    public void onPermissionDenied(String[] permissions, int[] grantResults){
        if(importRequested){
            importRequested = false;

            showPermissionDeniedSnackbar();
        }

        if(cameraRequested){
            cameraRequested = false;

            showPermissionDeniedSnackbar();
        }

    }

    boolean isPhotosphereMetaMissing(String path) {
        // Only delegates, so subclasses can change the metadata check.
        return ViewportHelper.isPhotosphereMetaMissing(path);
    }

    public void startImport(final String originalPath) {

        // Images lacking photosphere metadata get it generated on the main thread through
        // mHandler, since callers may be on a worker thread; the others go straight to the editor.
        if (isPhotosphereMetaMissing(originalPath)) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    generateXMP(originalPath);
                }
            });

        } else {
            startImportActivity(originalPath);
        }
    }

    final void generateXMP(String metaPath) {

        // The image is copied into private files first, so the metadata is written into the copy,
        // not the user's original.
        try {
            FileUtils.copyFile(new File(metaPath), new File(getFilesDir() + "/temp_image.jpg"));
            // Every import reuses this one temp name, so each import overwrites the previous temp
            // file.
            metaPath = getFilesDir() + "/temp_image.jpg";
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the copy failed, metaPath is still the original path and the metadata is written into
        // that file.
        ViewportHelper.generateXMP(metaPath);

        startImportActivity(metaPath);

        // Uses the app's static sendEvent rather than the instance one above.
        AlriZa360App.sendEvent(this, "ui_action", "button_press",
                "generateXMP", 0);
    }

    public void startImportActivity(String path) {

        // A fresh timestamped output path is made for each editor launch.
        String outPath = getExternalImagePath();

        Intent intent = new Intent(this, PanoramaEditActivity.class);
        intent.putExtra("external", true);
        intent.putExtra("path", path);
        intent.putExtra("outpath", outPath);
        // The orientation is read from the source file, so the editor can turn the image upright.
        intent.putExtra("orientation", ImageUtils.getPhotoOrientation(path));
        startActivity(intent);

        transitionOnNewActivity();
    }

    private String getExternalImagePath() {

        File directory = AlriZa360App.getExternalStorageDirectory();

        String path = directory.getAbsolutePath();

        String folder = getString(R.string.image_folder);

        // hh is the 12-hour clock and the format has no AM or PM marker.
        String date = DateFormat.format("dd-MM-yyyy hh.mm.ss", new Date()).toString();

        // No separator is added between the storage directory and image_folder, so image_folder
        // has to begin and end with one; the date is used both as the folder name and as the file
        // name.
        path += folder + date + "/" + date + ".jpg";

        return path;
    }



    public void showImport(View view){

        // Opens the system picker for any image type; the result comes back to onActivityResult
        // under request code 1.
        if(hasPermissions(PERMISSIONS_IMPORT)) {

            try {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);

                i.setType("image/*");

                startActivityForResult(Intent.createChooser(i, getString(R.string.choose_image)), 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{

            // Flagged so onPermissionGranted reopens the picker once access is granted.
            importRequested = true;

            requestPermissions(PERMISSIONS_IMPORT);
        }
    }

    public static CompositeDisposable getNewCompositeSubIfUnsubscribed(CompositeDisposable subscription) {
        // Returns a new container for null or disposed input and hands back a live one unchanged.
        if(subscription == null || subscription.isDisposed()){
            return new CompositeDisposable();
        }
        return subscription;
    }

    public static void unsubscribeIfNotNull(Disposable subscription) {
        // Null-tolerant dispose; disposing an already disposed subscription does nothing.
        if(subscription != null){
            subscription.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes every API call still running for this screen, so no callback touches its views
        // after destruction.
        unsubscribeIfNotNull(_subscriptions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        Logger.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

        // Code 1 is the picker: a uri with no file path is copied through downloadUri, a network
        // url is downloaded, and a local path is imported; a cancelled pick or null data does
        // nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                if (resultData != null) {
                    uri = resultData.getData();

                    final String path = ImageUtils.getPath(getApplicationContext(), uri);

                    if(path == null){

                        downloadUri(uri);
                    }else {

                        if(URLUtil.isNetworkUrl(path)) {

                            downloadImage(path);

                        }else{
                            startImport(path);
                        }
                    }


                }
            }
        }else super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * These four hooks do nothing here; subclasses override them to animate screen changes, and
     * the navigation methods call them after starting a screen.
     */
    public void transitionOnNewActivity(){
    }

    public void transitionOnBackPressed(){
    }

    public void slideUpTransitionOnNewActivity(){
    }

    public void slideDownTransitionOnBackPressed(){
    }

    @Override
    public void onBackPressed()
    {
        // The transition runs after super, that is after this screen has started to finish.
        super.onBackPressed();

        transitionOnBackPressed();
    }

    public void openTranslate(String text){
        // Uri.encode escapes the text for the query, e.g. "a b" becomes "a%20b".
        final String url = "http://translate.google.com?q=" + Uri.encode(text);

        // Before Ice Cream Sandwich the page opens in a browser; later versions show it inside a
        // WebView dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);

        } else {

            WebViewFragment newFragment = WebViewFragment.newInstance(url);

            try {
                newFragment.show(getSupportFragmentManager(), "fragment_translate");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The analytics event is sent on either path.
        sendEvent("ui_action", "button_press", "translate", 0);
    }

    /** As openTranslate(text); tag names the calling screen. */
    public void openTranslate(String text, String tag) {
        // The tag is not used; this only delegates.
        openTranslate(text);
    }

    public void showBuyDialog(Upgrade upgrade,final BaseNonSlidingActivity.DialogListener allInListener,final BaseNonSlidingActivity.DialogListener singleItemListener){
        LayoutInflater inflater = (LayoutInflater)getLayoutInflater();
        View view = inflater.inflate(2130968770,null);

        TextView tv = (TextView)view.findViewById(R.id.name);
        tv.setText(upgrade.getName());

        Drawable icon = upgrade.getIcon();
        // setCompoundDrawables draws the icon at the bounds it already has, so it shows only if
        // getIcon set them.
        tv.setCompoundDrawables(icon,null,null,null);

        tv = (TextView)view.findViewById(R.id.desc);
        tv.setText(upgrade.getDescription());

        Button button = (Button)view.findViewById(R.id.action_upgrade);

        // Bundle price comes from the price_upgrades_all preference, with "$3" when none is
        // stored; the single button shows the upgrade's own price.
        String upgradePrice = prefs.getString("price_upgrades_all", "$3");

        button.setText(getString(2131230822) + " " + upgrade.getPrice());
        button.setOnClickListener(singleItemListener);

        button = (Button)view.findViewById(R.id.action_upgrade_all);
        button.setText(getString(2131230822) + " " + upgradePrice);
        button.setOnClickListener(allInListener);

        // One dialog is shared by both listeners, so whichever button is clicked can dismiss it.
        singleItemListener.dialog = allInListener.dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();
    }


    /**
     * True while a purchase started from this screen is under way; onPurchaseComplete and the
     * screens use it to tell their own purchases from others.
     */
    public boolean isBuy;

    /**
     * Request code handed to PurchaseHelper.buy for the store purchase flow.
     */
    private static final int REQUEST_PURCHASE = 11;

    /**
     * Shows the dialog fragment under the tag; false when the activity state is already saved
     * and the dialog could not be shown.
     */
    public boolean showDialogFragment(DialogFragment fragment, String tag) {
        try {
            fragment.show(getSupportFragmentManager(), tag);
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * As showDialogFragment(fragment, tag); with allowStateLoss the dialog is added even after
     * the state was saved.
     */
    public boolean showDialogFragment(DialogFragment fragment, String tag, boolean allowStateLoss) {
        if (!allowStateLoss) {
            return showDialogFragment(fragment, tag);
        }
        // commitAllowingStateLoss adds the dialog even after the state is saved; such a dialog is
        // not restored if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        return true;
    }

    /**
     * The buy dialog of one upgrade: its own button buys the upgrade, the other the bundle of all
     * upgrades; both go to the listener's buy(productId).
     */
    public void showBuyDialog(Upgrade upgrade, final UpgradeBuyClickListener listener, String tag) {
        postAnalytics(new AppAnalytics("upgrade", "show_buy_dialog", upgrade.getId() + "_" + tag, deviceId));
        // Bound to the bundle's product id; both buttons end in the caller's listener.buy, which
        // tells them apart only by that id.
        UpgradeBuyClickListener allInListener = new UpgradeBuyClickListener(AllUpgradesAdFreeUpgrade.ID) {
            @Override
            public void buy(String productId) {
                listener.buy(productId);
            }
        };
        showBuyDialog(upgrade, allInListener, listener);
    }

    /**
     * The buy dialog of one upgrade whose other button offers the subscription, which includes
     * every upgrade, instead of the bundle.
     */
    public void showBuyWithSubscriptionDialog(Upgrade upgrade, final UpgradeBuyClickListener listener, final String tag) {
        postAnalytics(new AppAnalytics("upgrade", "show_buy_dialog", upgrade.getId() + "_" + tag, deviceId));
        // Dismisses the buy dialog first and then opens the subscription offer, so the two dialogs
        // do not stack.
        DialogListener subscriptionListener = new DialogListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                showSubscriptionDialog(tag);
            }
        };
        showBuyDialog(upgrade, subscriptionListener, listener);
    }

    /** The story (images and videos of a stream key) in the story player. */
    public void showStory(String streamKey) {
        // The stream key travels under category_id, the extra StoryActivity reads it from.
        startActivity(new Intent(this, StoryActivity.class).putExtra("category_id", streamKey));
    }

    /** The plans side by side (Pro and Business). */
    public void showSubscriptionComparisionDialog(String tag, ComparisonDialog.ComparisonListener listener) {
        ComparisonDialog dialog = ComparisonDialog.newInstance(tag);
        dialog.setComparisonListener(listener);
        // The fragment tag joins the caller's tag, as with the subscription dialog.
        showDialogFragment(dialog, "ComparisonDialog" + tag);
    }

    /** The price change the server announces (price_change_title); its button buys the listener's product. */
    public void showPriceChangeDialog(final UpgradeBuyClickListener listener, String tag) {
        postAnalytics(new AppAnalytics("upgrade", "show_price_change_dialog", tag, deviceId));
        // The message comes from the price_change_title preference, empty when unset; the returned
        // dialog is stored on the listener.
        listener.dialog = new AlertDialog.Builder(this)
                .setMessage(prefs.getString("price_change_title", ""))
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onClick(null) dismisses the stored dialog and buys the listener's
                        // product.
                        listener.onClick(null);
                    }
                })
                .show();
    }

    /**
     * Starts the store purchase of sku; the result comes back through onPurchaseComplete or
     * onPurchaseCanceled.
     */
    public void buyUpgrade(String source, PurchaseHelper purchaseHelper, String sku) {
        // Set before the store flow starts and cleared when no helper is available, so isBuy is
        // true only while a purchase can still report back.
        isBuy = true;
        postAnalytics(new AppAnalytics("upgrade", "buy", sku + "_" + source, deviceId));
        if (purchaseHelper != null) {
            purchaseHelper.buy(sku, REQUEST_PURCHASE);
        } else {
            isBuy = false;
            showAlriZaToast(getString(R.string.purchase_not_available));
        }
    }

    /**
     * The upgrade sold under sku, or null for an id this version does not know.
     */
    public static Upgrade getUpgrade(Context context, String sku) {
        // Switch on a null String throws NullPointerException, so null is answered first.
        if (sku == null) {
            return null;
        }
        switch (sku) {
            case AdFreeUpgrade.ID: return new AdFreeUpgrade(context);
            case AddLogoUpgrade.ID: return new AddLogoUpgrade(context);
            case AllThemeUpgrade.ID: return new AllThemeUpgrade(context);
            case AllUpgradesAdFreeDiscountedUpgrade.ID: return new AllUpgradesAdFreeDiscountedUpgrade(context);
            case AllUpgradesAdFreeUpgrade.ID: return new AllUpgradesAdFreeUpgrade(context);
            case AllUpgradesDiscountedUpgrade.ID: return new AllUpgradesDiscountedUpgrade(context);
            case EarthriseThemeUpgrade.ID: return new EarthriseThemeUpgrade(context);
            case FbPageShareUpgrade.ID: return new FbPageShareUpgrade(context);
            case GothamThemeUpgrade.ID: return new GothamThemeUpgrade(context);
            case HDCaptureUpgrade.ID: return new HDCaptureUpgrade(context);
            case InstagramShareUpgrade.ID: return new InstagramShareUpgrade(context);
            case PlutoShareUpgrade.ID: return new PlutoShareUpgrade(context);
            case RemoveWatermarkUpgrade.ID: return new RemoveWatermarkUpgrade(context);
            case TreehuggerThemeUpgrade.ID: return new TreehuggerThemeUpgrade(context);
            case TripModeUpgrade.ID: return new TripModeUpgrade(context);
            case VideoShareUpgrade.ID: return new VideoShareUpgrade(context);
            case WatchOfflineUpgrade.ID: return new WatchOfflineUpgrade(context);
            default: return null;
        }
    }

    @Override
    public void onQueryComplete() {
    }

    @Override
    public void showMessage(String message) {
        // The helper's messages appear as the app's custom toast.
        showAlriZaToast(message);
    }

    public void showMessageDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * A purchase the store confirmed, as the Google Play helper reports it: the upgrade is made
     * available on this device and the purchase is reported to the server.
     */
    @Override
    public void onPurchaseComplete(String productId, String orderId, long purchaseTime, String purchaseToken, String signature) {
        isBuy = false;
        // The upgrade is marked available on this device first, then the purchase is reported; an
        // unknown product id is still reported, with no local change.
        Upgrade upgrade = getUpgrade(this, productId);
        if (upgrade != null) {
            upgrade.saveAvailability(this, true);
        }
        // No purchase JSON is passed, only the order, time, token, signature and product id.
        postPurchaseInBackground(null, orderId, purchaseTime, purchaseToken, signature, productId);
        postAnalytics(new AppAnalytics("upgrade", "purchase_complete", productId, deviceId));
    }

    @Override
    public void onPurchaseCanceled() {
        // Cancel records analytics with no product id.
        isBuy = false;
        postAnalytics(new AppAnalytics("upgrade", "purchase_canceled", deviceId));
    }

    /**
     * The plain View form of findViewById, which the generated X_ screens need to be HasViews.
     */
    @Override
    public View findViewById(int id) {
        // Only calls the superclass.
        return super.findViewById(id);
    }

    /**
     * Starts the screen; with animate the screens change with this screen's transition.
     */
    public void startActivity(Intent intent, boolean animate) {
        // The transition hook runs only when animate is true, after the start, which the same
        // pattern follows for the result version below.
        startActivity(intent);
        if (animate) {
            transitionOnNewActivity();
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean animate) {
        startActivityForResult(intent, requestCode);
        if (animate) {
            transitionOnNewActivity();
        }
    }

    /**
     * A Handler that keeps the messages it gets while paused and hands them on when resumed, so
     * no dialog is shown on a stopped activity.
     */
    public static abstract class DialogHandler extends Handler {

        /**
         * Copies are stored with Message.obtain because the looper recycles the original once
         * handleMessage returns.
         */
        private final List<Message> pending = new ArrayList<Message>();
        private boolean paused;

        public DialogHandler(Looper looper) {
            super(looper);
        }

        public final void resume() {
            paused = false;
            // Messages are sent again in the order they arrived and pass through handleMessage
            // once more; if the handler is paused before they arrive, they are queued again.
            while (!pending.isEmpty()) {
                sendMessage(pending.remove(0));
            }
        }

        public final void pause() {
            // Only sets the flag; messages already queued in the looper are held when they arrive.
            paused = true;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (paused) {
                pending.add(Message.obtain(msg));
            } else {
                processMessage(msg);
            }
        }

        /**
         * Does nothing by default; subclasses override it to act on each message that arrives
         * while not paused.
         */
        protected void processMessage(Message msg) {
        }
    }

    /**
     * Imports the image at inPath into the library as outPath (ImportUrisTask); the new entry,
     * or null when the import failed.
     */
    static com.melrodor.android360.models.OfflinePhoto createOfflinePhoto(BaseNonSlidingActivity activity, String inPath, String outPath) {
        com.melrodor.android360.utils.PanoramaImporter importer = new com.melrodor.android360.utils.PanoramaImporter(activity.getApplicationContext());
        // Any result other than IMPORT_SUCCESS gives null without looking at the database.
        if (importer.importPanoramaInto360(inPath, outPath) != com.melrodor.android360.utils.PanoramaImporter.IMPORT_SUCCESS)
            return null;
        // The new entry is found by its filepath column, which must equal outPath exactly.
        return AlriZa360App.getOfflinePhotoDb(activity).findPhoto("filepath", outPath);
    }

    /**
     * Opens a panorama in the VR (Cardboard) viewer of the viewport, posed by pitch and roll.
     */
    public void showPanoVR(String source, Uri uri, double pitch, double roll) {
        Intent i = new Intent(this, com.alriza.viewport.PanoramaVrActivity.class);
        // The viewer reads the image of a send (one image, as its data) and shows it.
        i.setAction(Intent.ACTION_SEND);
        i.setData(uri);
        // Cardboard mode is on, and pitch and roll go as double extras for the viewer's starting
        // pose.
        i.putExtra("extra_cardboard_mode", true);
        i.putExtra("extra_pose_pitch", pitch);
        i.putExtra("extra_pose_roll", roll);
        startActivity(i);
        postAnalytics(new AppAnalytics("panorama", "view_vr", source, deviceId));
    }

    /**
     * The same paused-message handler under the name the offline panoramas list uses.
     */
    public static class PausableHandler extends DialogHandler {
        /**
         * Adds nothing to DialogHandler; subclasses override processMessage.
         */
        public PausableHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Click listener of a dialog's button; the dialog is set once the dialog is shown.
     */
    public static abstract class DialogListener implements View.OnClickListener {
        /**
         * Null until the dialog has been shown and stored here, so onClick methods check it before
         * dismissing.
         */
        public AlertDialog dialog;
    }

    /**
     * The buy button of an upgrade: closes the dialog and hands the product id to buy().
     */
    public static abstract class UpgradeBuyClickListener extends DialogListener {

        private final String productId;

        public UpgradeBuyClickListener(String productId) {
            this.productId = productId;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before buy runs; with no dialog set, buy still runs.
            if (dialog != null) {
                dialog.dismiss();
            }
            buy(productId);
        }

        public abstract void buy(String productId);
    }

    /**
     * Asks a guest to log in before a feature that needs an account; "Log in" opens the sign-up
     * screen with the tag of the screen that asked.
     */
    public static class LoginAlertDialogFragment extends DialogFragment {

        public static LoginAlertDialogFragment newInstance(String tag) {
            LoginAlertDialogFragment fragment = new LoginAlertDialogFragment();
            Bundle args = new Bundle();
            args.putString("tag", tag);
            // The tag is kept in the fragment's arguments, so it survives a recreation of the
            // fragment.
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The Log in button calls showSignup on the hosting activity, which has to be a
            // BaseNonSlidingActivity.
            final String tag = getArguments().getString("tag");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.login_required)
                    .setMessage(R.string.login_to_continue)
                    .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((BaseNonSlidingActivity) getActivity()).showSignup(tag);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
    }

    /**
     * The e-mail and password dialog: its login button (LoginDialogShowListener) checks the fields
     * and hands them to checkEmailLogin; "forgot password" mails a new one.
     */
    public static class SignupDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The positive button gets a null listener here; LoginDialogShowListener is attached
            // for when the dialog is shown and receives the fields and views it works on.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.signup_email_password, null);
            final com.google.android.material.textfield.TextInputLayout emailLayout = view.findViewById(R.id.email);
            com.google.android.material.textfield.TextInputLayout passwordLayout = view.findViewById(R.id.password);
            final View progressView = view.findViewById(R.id.progress);
            View forgotPassword = view.findViewById(R.id.forgot_password);
            // Forgot password uses whatever is in the e-mail field at the moment of the click.
            forgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseNonSlidingActivity) getActivity()).sendForgotPasswordEmail(emailLayout.getEditText().getText().toString(), progressView);
                }
            });
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.register_or_login).toUpperCase())
                    .setView(view)
                    .setPositiveButton(R.string.login, null)
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            dialog.setOnShowListener(new LoginDialogShowListener(this, emailLayout, passwordLayout, progressView, forgotPassword));
            return dialog;
        }
    }

    /**
     * Asks whether a 2:1 image without panorama metadata is a full 360 photo sphere: yes writes
     * the metadata before the import, no imports it as it is.
     */
    public static class PhotosphereDialogFragment extends DialogFragment {

        public static PhotosphereDialogFragment newInstance(String path) {
            PhotosphereDialogFragment fragment = new PhotosphereDialogFragment();
            Bundle args = new Bundle();
            args.putString("path", path);
            // The path is kept in the arguments, so the choice still imports the right file after
            // the fragment is recreated.
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String path = getArguments().getString("path");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.import_panorama)
                    .setMessage(R.string.is_this_a_photosphere)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((BaseNonSlidingActivity) getActivity()).generateXMP(path);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((BaseNonSlidingActivity) getActivity()).startImportActivity(path);
                        }
                    })
                    .create();
        }
    }

}
