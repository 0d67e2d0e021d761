package com.melrodor.android360.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.alriza.api.models.Session;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import app.features.PrefsStore;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.stitcher.activities.CapturePortraitActivity_;
import com.melrodor.android360.stitcher.activities.CaptureSonyActivity_;
import com.melrodor.android360.utils.Logger;

import org.acra.ACRA;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public class BaseActivity extends BaseNonSlidingActivity {

    protected ProgressDialog progressDialog;

    public static String TAG = "BaseActivity";

    public int followCount = 0;
    public int recentCount = 0;

    /**
     * Can be called from any thread; the view updates are posted to the UI thread, because views
     * may only be touched there.
     */
    public void setUnreadCount(final int streamType, final int count){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUnreadCountUi(streamType, count);
            }
        });
    }

    /**
     * Stream type 1 is following, 2 is recent and 5 is blogs; any other value is ignored. A count
     * of zero shows an empty label, not "0", and for type 5 it hides the dot.
     */
    public void setUnreadCountUi(int streamType, int count){
        if(streamType == 1){
            followCount = count;
            ((TextView)findViewById(R.id.followDot)).setText(""+(followCount == 0 ? "" : followCount));

            TextView following = (TextView)findViewById(R.id.following);
            // The icon is only set when the count is non-zero; a later zero leaves the icon that
            // was set before.
            if(followCount != 0)
                following.setCompoundDrawablesWithIntrinsicBounds(AlriZa360App.getSidebarFollowingResForTheme(), 0, 0, 0);
        }
        else if(streamType == 2){
            recentCount = count;
            ((TextView)findViewById(R.id.recentDot)).setText(""+(recentCount == 0 ? "" : recentCount));

            TextView recent = (TextView)findViewById(R.id.recent);
            if(recentCount != 0)
                recent.setCompoundDrawablesWithIntrinsicBounds(AlriZa360App.getSidebarRecentResForTheme(), 0, 0, 0);
        }
        else if(streamType == 5){
            findViewById(R.id.blogsDot).setVisibility((count == 0 ? View.GONE : View.VISIBLE));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        prefs = PrefsStore.getInstance(getBaseContext());
        deviceId = AlriZa360App.getDeviceId(getBaseContext());

        checkSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSession();

        // When the locale changes, the activity finishes and starts itself again so that its views
        // are rebuilt with the new resources.
        if(AlriZa360App.changeLocale(this))
        {
            this.finish();
            startActivity(new Intent(this, this.getClass()));
        }
    }

    protected void dismissDialog(){
        // A dismiss that throws IllegalArgumentException is swallowed, so a dialog whose window is
        // already gone does not crash the activity.
        if(progressDialog != null && progressDialog.isShowing()){
            try{
                progressDialog.dismiss();
            } catch(IllegalArgumentException e){
            }
        }
    }

    /**
     * Runs off the UI thread. The session is stored as JSON under "session", the same key that
     * checkSession reads and clearSession removes.
     */
    @Background
    public void updateSession(Session s) {

        String json = new Gson().toJson(s);
        prefs.putString("session", json);
    }

    /**
     * Returns true only for a stored session that is not offline and has a non-zero user id. With
     * no stored JSON, session is set to an empty Session marked as not existing, so it is never
     * null after this call.
     */
    public void checkSession() {

        boolean sessionExists = false;
        String sessionJson = prefs.getString("session", null);

        if(sessionJson != null) {
            session = new Gson().fromJson(
                    sessionJson, Session.class);

            // An offline session is loaded into the field but counts as no session, and the
            // sidebar is not updated.
            if(session.isIs_offline()) {
                sessionExists = false;
            }

            else {

                if(session.getUser_id() != 0) {
                    sessionExists = true;

                    session.setExists(true);

                    updateSidebar();

                    try{

                        // Tags crash reports with the user id. A failure here is only printed, so
                        // it never blocks the session check.
                        ACRA.getErrorReporter().putCustomData("user_id", ""+session.getUser_id());

                    }catch(Exception e){
                        e.printStackTrace();
                    }


                }

                else
                    sessionExists = false;
            }

        }

        else {
            Logger.d(TAG, "Session data is null");
            session = new Session();
            session.setExists(false);
            sessionExists = false;
        }

    }

    public void clearSession() {

        //clear all cache preferences and session
        prefs.remove("user_id");
        prefs.remove("username");
        prefs.remove("access_token");
        prefs.remove("refresh_token");
        prefs.remove("expires_in");

        // The whole session JSON is removed after the older per-field keys, so checkSession will
        // next report no session.
        prefs.remove("session");
    }

    public void updateSidebarUpgradeCount(int count){

        TextView upgrades = (TextView)findViewById(R.id.upgrades);
        upgrades.setText(""+(count == 0 ? "" : count));

    }

    public void updateSidebar() {

        TextView usernameView = (TextView)findViewById(R.id.username);
        // Screens that show their own layout instead of the sidebar have nothing to update.
        if (usernameView == null) return;
        // With no user object the sidebar keeps whatever it showed before.
        if(session.getUser()!=null){

            usernameView.setText(session.getUser().getUsername());

            String url = UserHelper.getThumbUrl(session.getUser());

            ImageView imageView = (ImageView)findViewById(R.id.profilePic);

            Logger.d(ProfileEditActivity.TAG, "URL onResume BaseActivity is = "+url);

            try{

                // Picasso throws IllegalArgumentException for some bad URLs, such as an empty
                // path; that exception is caught, and the picture is left unchanged.
                Picasso.get()
                .load(url)
                .into(imageView);

            }catch(IllegalArgumentException e){}

        }
    }

    public void showConnections(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ConnectionsActivity_.class);
        intent.putExtra("user_id", session.getUser_id());
        intent.putExtra("activeFragment", 0);
        startActivity(intent);
        transitionOnNewActivity();
    }

    public void showSignup(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SignupActivity.class);
        startActivity(intent);
        transitionOnNewActivity();
        finish();
    }

    public void showStart() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), StartActivity_.class);
        // CLEAR_TOP brings back an existing StartActivity and closes the activities above it; this
        // one also finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        transitionOnBackPressed();
        finish();
    }

    @UiThread
    public void showAlriZaToast(String message) {

        try{

            Context appContext = getApplicationContext();
            // Toast failures are ignored on purpose, so a message that cannot be shown never
            // interrupts the caller.
            View v = getLayoutInflater().inflate(R.layout.toast_alriza, null);
            TextView tv = (TextView)v.findViewById(R.id.text);
            tv.setText(message);
            Toast toast = new Toast(appContext);
            toast.setView(v);

            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

        }catch(Exception e){}

    }

    public void showMyProfile(View v){	
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ProfileActivity_.class);
        // Unlike showConnections, this reads the id from the user object, so it needs a session
        // whose user is not null.
        intent.putExtra("user_id", session.getUser().getId());
        startActivity(intent);
        transitionOnNewActivity();
    }

    public void showSettings(View v){	
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SettingsActivity.class);

        startActivity(intent);
        transitionOnNewActivity();
    }

    public void showNotifications(View v){
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), NotificationsActivity_.class);
        startActivity(intent);
        transitionOnNewActivity();
    }

    public void showSearch(View v){
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SearchActivity_.class);
        startActivity(intent);
        transitionOnNewActivity();
    }

    public void showUpgrades(View v){

        try{

            AlriZa360App.sendEvent(this,
                    "ui_action", "button_press", "sidebar_upgrade", 0l);

        }catch(Exception e){

        }

        // Started by action string, not by class, with NEW_TASK and CLEAR_TOP so that an existing
        // instance is reused.
        Intent intent = new Intent("com.melrodor.android360.activities.UpgradesActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        transitionOnNewActivity();
    }

    public void showPanoramas(View v){
        Intent intent = new Intent("com.melrodor.android360.activities.PanoramasActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        transitionOnNewActivity();
    }


    public void showBlogs(View v){
        // Opening blogs clears the blogs dot first.
        setUnreadCount(5, 0);
        Intent intent = new Intent("com.melrodor.android360.activities.BlogsActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        transitionOnNewActivity();
    }

    /**
     * Empty hooks for subclasses that want to add transition animations.
     */
    public void transitionOnNewActivity(){
    }
    public void transitionOnBackPressed(){
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionOnBackPressed();
    }

    public boolean isOpenGLES2Available() {

        boolean gls2Supported;
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0. For example, 0x30000 (ES 3.0) also passes.
        if (configurationInfo.reqGlEsVersion >= 0x20000) {
            gls2Supported = true;
        } else {
            gls2Supported = false;
        }
        return gls2Supported;

    }

    public void startBaseCameraActivity(){
        Intent cameraActivityIntent = new Intent();
        // The Sony flag applies to one launch only: it is reset before the capture screen starts,
        // so later launches open the portrait capture screen.
        boolean isFromSony = prefs.getBoolean("is_from_sony_camera", false);
        if(isFromSony){
            prefs.putBoolean("is_from_sony_camera", false);
            cameraActivityIntent.setClass(getApplicationContext(), CaptureSonyActivity_.class);
            Bundle sonyBundle = new Bundle();
            // The capturing mode saved in preferences is passed on, falling back to the picture
            // string resource when none was saved.
            sonyBundle.putString("com.sonymobile.camera.addon.intent.extra.CAPTURING_MODE", prefs.getString("sony_mode_bundle", getString(R.string.picture)));
            cameraActivityIntent.putExtra("sony_capture", sonyBundle);
        }
        else{
            cameraActivityIntent.setClass(getApplicationContext(), CapturePortraitActivity_.class);
        }
        startActivity(cameraActivityIntent);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // 32-bit window format
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }


}
