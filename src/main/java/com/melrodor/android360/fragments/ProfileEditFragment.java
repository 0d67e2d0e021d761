/*
 * Lets the signed-in user edit their public profile, picture and social connections. Username and
 * place are checked, sent to the API on a background thread, and on success written into the
 * cached session user before the host activity finishes. A new picture is picked from the gallery,
 * passed to an edit activity, and uploaded by a service whose progress broadcasts control a dialog
 * and the thumbnail. Twitter and Tumblr are toggled through a web page, while Facebook uses the
 * SDK session, fetches /me and posts the result to the API. Connections are refetched on resume
 * and after every activity result.
 */
package com.melrodor.android360.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.a.q;
import android.support.v7.app.a_2;
import android.support.v7.app.f;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;
import com.alriza.api.models.Connections;
import com.alriza.api.models.User;
import com.alriza.api.models.UserFacebook;
import com.alriza.api.models.UserPublicProfile;
import com.alriza.api.reponses.users.UsersPutResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.activities.ProfilePicEditActivity_;
import com.melrodor.android360.activities.WebConnectionActivity;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.services.ProfilePicUploadService;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.RegExpUtils;

import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * The annotation processor generates a subclass that runs Background methods off the main thread
 * and UiThread methods on it, binds Click methods by resource name, and injects tmApi.
 */
@EFragment
public class ProfileEditFragment extends BaseFragment {

    /**
     * Used both as the log tag and as the tag passed to every API client call.
     */
    public static String TAG = "ProfileEditActivity";
    /**
     * Upload dialog, shown by startProfilePicUploadService and dismissed by cancelDialog.
     * saveProgressDialog plays the same role for profile saves.
     */
    private ProgressDialog progress;
    private ProgressDialog saveProgressDialog;

    /**
     * Request codes that onActivityResult uses to tell results apart: a gallery pick leads to the
     * edit activity, and its result leads to the upload.
     */
    public static final int REQUEST_CODE_GALLERY_PICK = 1000;
    public static final int REQUEST_CODE_PIC_CROP = 2000;
    /**
     * Results under this code take no dedicated branch. Like every other result, they only end in
     * the connections refetch at the bottom of onActivityResult.
     */
    public static final int REQUEST_CODE_WEBCONNECTION = 2;
    public static final int REQUEST_CODE_FACEBOOK = 32665;

    @Bean public TmApiClient tmApi;

    /**
     * Both callbacks are created in the constructor, so they exist before initFacebook and onStart
     * hand them to the Facebook session.
     */
    private Request.GraphUserCallback meCallback;
    private ArrayList<String> writePermissions;
    private ArrayList<String> readPermissions;
    private Session.StatusCallback statusCallback;
    private q localBroadcastManager;
    private UploadProgressReceiver uploadProgressReceiver;
    /**
     * Last connections received from the API. While it is null, the connection checkbox handlers
     * ignore taps.
     */
    private Connections connections;
    /**
     * Becomes true at the end of the first updateUiWithConnections.
     */
    private boolean receivedConnections = false;

    private Button save;
    private Button changePassword;
    private Button changeProfileThumb;
    private ImageView profileThumb;

    /**
     * picUri comes from the gallery result. cropPicPath records where the edit activity writes its
     * output, so the upload can read that file when the crop result comes back.
     */
    private Uri picUri;
    private String cropPicPath;
    private CheckBox facebookCheckbox;
    private CheckBox facebookFriendsCheckbox;
    private CheckBox twitterCheckbox;
    private CheckBox tumblrCheckbox;
    private EditText place;
    private TextView username;
    private UiLifecycleHelper uiHelper;
    private TextView facebookSubtext;
    private TextView twitterSubtext;
    private TextView tumblrSubtext;

    /**
     * Creates the Facebook status and /me callbacks that the rest of the fragment shares.
     */
    public ProfileEditFragment(){
        statusCallback = new SessionStatusCallback();
        meCallback = new MeCallback();
    }    

    /**
     * Reads the picked image's orientation column, using -1 when no row comes back. It then starts
     * the edit activity with the source file path, the local output path and a 256 by 256 target
     * size.
     */
    private void cropProfilePic(){
        String smallPicPath = UserHelper.getLocalProfilePicPath(mContext);

        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};        
        Cursor orientationCursor = getActivity().managedQuery(picUri, orientationColumn, null, null, null);
        int orientation = -1;
        if (orientationCursor != null && orientationCursor.moveToFirst()) {
            orientation = orientationCursor.getInt(orientationCursor.getColumnIndex(orientationColumn[0]));
        }

        Intent intent = new Intent(mContext, ProfilePicEditActivity_.class);
        intent.putExtra("orientation", orientation);
        intent.putExtra("inPath", getPath(picUri));
        intent.putExtra("outpath", smallPicPath);
        intent.putExtra("width", 256);
        intent.putExtra("height", 256);

        startActivityForResult(intent, REQUEST_CODE_PIC_CROP);                    

        // Setting this after the start call is enough, because the result is delivered later
        // through onActivityResult.
        cropPicPath = smallPicPath;

    }

    /**
     * Opens the given connect or disconnect URL in WebConnectionActivity. Its result only triggers
     * the connections refetch in onActivityResult.
     */
    private void editConnection(String url){

        Intent intent = new Intent(mContext, WebConnectionActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent,REQUEST_CODE_WEBCONNECTION);

    }



    /**
     * Logs the app's signing key hashes, then creates the UiLifecycleHelper and builds the
     * permission lists. When no Facebook session is active, it restores one from saved state and
     * reopens it for read if it holds a cached token.
     */
    private void initFacebook(Bundle savedInstanceState) {

        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    "com.melrodor.android360", 
                    PackageManager.GET_SIGNATURES);
            // Each signing certificate is hashed with SHA and logged in Base64. The empty catches
            // below let setup continue if this step fails.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Logger.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // onResume, onPause and onDestroy all call uiHelper, so they depend on onCreateView having
        // run this method first.
        uiHelper = new UiLifecycleHelper(getActivity(), statusCallback);
        uiHelper.onCreate(savedInstanceState);

        // publish_actions is checked by checkWritePermissions. The read list is used by every
        // openForRead call in this class.
        writePermissions = new ArrayList<String>();
        writePermissions.add("publish_actions");
        
        readPermissions = new ArrayList<String>();
        readPermissions.add("public_profile");
        readPermissions.add("user_friends");
        readPermissions.add("user_hometown");
        readPermissions.add("user_location");
        readPermissions.add("email");
        
        // Restoring is tried only when no session is active. Without saved state, session stays
        // null and nothing more happens here.
        Session session = Session.getActiveSession();
        if(session==null){
            Logger.d(TAG,"fb session is null");
            if(savedInstanceState!=null){
                Logger.d(TAG,"Restoring session");

                session = Session.restoreSession(mContext, null, statusCallback, savedInstanceState);
            }

            if(session!=null){
                Session.setActiveSession(session);
                // A restored session in CREATED_TOKEN_LOADED has a cached token but is not yet
                // open, so it is opened for read with the full read permission list.
                if(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)){
                    Logger.d(TAG,"created token loaded");
                    OpenRequest openRequest = new Session.OpenRequest(this);
                    openRequest.setPermissions(readPermissions);
                    openRequest.setCallback(statusCallback);
                    session.openForRead(openRequest);
                }
            }
        }
    }

    /**
     * Asks the system crop action for a 1:1 crop scaled to 256 by 256, with the image data
     * returned in the result. If no activity handles the action, it shows a not-supported toast
     * instead.
     */
    private void performCrop(){

        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);        
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);  
            cropIntent.putExtra("return-data", true);

            startActivityForResult(cropIntent, REQUEST_CODE_PIC_CROP);
        }
        catch (ActivityNotFoundException anfe) {
            String errorMessage = mContext.getString(R.string.device_not_supported);
            showAlriZaToast(errorMessage);
        }
    }

    /**
     * Validates the username against the pattern, then lowercases it and sends it with the place
     * through updatePublicProfile. If "Bob" passes the pattern, "bob" is sent. The check runs on
     * the text as typed.
     */
    private void saveUser(){

        String usernameStr = username.getText().toString();
        // Clears any earlier error, so one only shows when this attempt fails.
        username.setError(null);

        // An empty or non-matching name marks the field and focuses it, and nothing is sent.
        if(TextUtils.isEmpty(usernameStr) || !RegExpUtils.isMatch(usernameStr, RegExpUtils.REGEX_USERNAME)){

            username.setError(mContext.getString(R.string.err_username_signup));
            username.requestFocus();
        }	
        else{

            // The dialog is opened before the background call, and updatePublicProfile hides it
            // whatever the result.
            showSaveProgress();
            
            String usernameLowerCase = username.getText().toString().toLowerCase();            

            String placeStr = place.getText().toString();

            UserPublicProfile upp = new UserPublicProfile();
            upp.setUsername(usernameLowerCase);
            upp.setPlace(placeStr);

            updatePublicProfile(upp);
        }
    }

    /**
     * Looks the button up by id each time. showPasswordEditor uses it to disable the button, and
     * sendForgotPasswordEmail to enable it again.
     */
    @UiThread
    void setForgotButtonEnabled(boolean enabled){
        View forgotPasswordButton = getView().findViewById(R.id.changePassword);
        if(forgotPasswordButton!=null)
            forgotPasswordButton.setEnabled(enabled);
    }

    /**
     * Writes both picture URLs into the cached user and persists the session. It does nothing when
     * there is no session.
     */
    final void updateSessionProfilePicUrl(String profilePicUrl,String profilePicLargeUrl){
        if(session!=null){
            session.getUser().setProfile_pic_url(profilePicUrl);
            session.getUser().setProfile_pic_url_large(profilePicLargeUrl);
            updateSession(session);
        }
    }
    
    /**
     * Resolves a content URI to a file path with getPath and uploads that file.
     */
    private void uploadPicFromFile(Uri uri){
        String filepath = getPath(uri);
        startProfilePicUploadService(filepath);
    }

    @UiThread
    public void cancelDialog(){
        if(progress!=null && progress.isShowing())
            progress.dismiss();
    }

    /**
     * If the given session lacks any read permission, a fresh Session is opened for read with the
     * whole list. Unlike the write variant, this does not make the new session active.
     */
    @UiThread
    public void checkReadPermissions(Session session) {
        if (session != null) {
            Logger.d(TAG,"Checking read permissions");
            if(!session.getPermissions().containsAll(readPermissions)){
                Logger.d(TAG,"Does not contain all permissions");
                // ask for permissions
                Session fBSession = new Session(mContext);
                OpenRequest openRequest= new Session.OpenRequest(this);
                openRequest.setPermissions(readPermissions);
                openRequest.setCallback(statusCallback);

                fBSession.openForRead(openRequest);
            }
        }
    }

    /**
     * Runs on each opened status callback. A missing publish_actions permission causes a new
     * session to be made active before it is opened for publish, so later getActiveSession calls
     * return it.
     */
    @UiThread
    public void checkWritePermissions(Session session) {
        if (session != null) {
            Logger.d(TAG,"Checking read permissions");
            if(!session.getPermissions().containsAll(writePermissions)){
                Logger.d(TAG,"Does not contain all permissions");
                // ask for permissions
                Session fBSession = new Session(mContext);
                OpenRequest openRequest= new Session.OpenRequest(this);
                openRequest.setPermissions(writePermissions);
                openRequest.setCallback(statusCallback);

                Session.setActiveSession(fBSession);
                fBSession.openForPublish(openRequest);
            }
        }
    }


    /**
     * After the local step, the server-side disconnect is a web page carrying the user id and
     * access token, opened through editConnection.
     */
    public void disconnectFacebook(){
        Session activeSession = Session.getActiveSession();

        // When an active Facebook session exists, its local token is cleared before the server
        // side is disconnected through the web page.
        if (activeSession != null && !activeSession.isClosed()) {
            activeSession.closeAndClearTokenInformation();
        }
                
        StringBuilder sb = new StringBuilder("");
        sb.append(AlriZaConstants.getWebUrl())
        .append("/connections/disconnect-facebook");
        sb.append("?user_id=").append(session.getUser_id());
        sb.append("&access_token=").append(session.getAccess_token());

        editConnection(sb.toString());    
    }

    /**
     * executeAndWait blocks this background thread until the /me request completes, and its result
     * is handled by MeCallback.
     */
    @Background
    public void fetchMe(Session session){
        Logger.d(TAG, "Fetching data");
        Request request = Request.newMeRequest(session, meCallback);
        Request.executeAndWait(request);
    }

    /**
     * The field is assigned before the UI update, so the checkbox handlers see the fresh value.
     * Any failure is swallowed, and the screen keeps its earlier state.
     */
    @Background
    public void getConnections(){
        try {
            Logger.d(TAG, "Getting user connections");
            connections = tmApi.client(TAG, "getConnections").getConnections(session.getUser_id(), session.getUser_id(), session.getAccess_token(), TAG, "", "").getResponse().getConnections();
            updateUiWithConnections(connections);            
        } 
        catch (Exception e1) {
        }
    }
    
    /**
     * Returns the file path of the first row for the URI, or null when the URI yields no cursor,
     * no row or no DATA column.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        if (cursor == null)
            return null;
        // The guard below returns null for a missing DATA column or an empty result, so
        // cursor.getString is only reached with a valid row and column.
        getActivity().startManagingCursor(cursor);
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst())
            return null;
        String path = cursor.getString(column_index);
        return path;
    }

    /**
     * Refetches the user so that place and picture reflect the server. Failures only print a stack
     * trace.
     */
    @Background
    public void getUser(long user_id){
        try {
            User user = tmApi.client(TAG, "getUser").getUser(user_id, session.getUser_id(), session.getAccess_token(), TAG, "", "").getResponse().getUser();
            updateUserUi(user);            
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to the local profile picture path, then starts the
     * upload of that file.
     */
    @Background
    public void initiatePicUpload(Bitmap bitmap){
        String localProfilePicPath = UserHelper.getLocalProfilePicPath(mContext);

        try {
            FileOutputStream fos = new FileOutputStream(localProfilePicPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            startProfilePicUploadService(localProfilePicPath);
        } 
        catch (Exception e) {
            e.printStackTrace();
        } 
    }

    @UiThread
    public void hideSaveProgress(){
        if(saveProgressDialog!=null && saveProgressDialog.isShowing())
            saveProgressDialog.dismiss();
    }

    /**
     * Shows the placeholder until the image loads. If Picasso rejects the URL with
     * IllegalArgumentException, the view keeps its current image.
     */
    @UiThread
    public void loadProfileThumb(String profilePicUrl){

        try{
            Picasso.with(mContext).load(profilePicUrl)
            .placeholder(R.drawable.profile_thumb_default).into(profileThumb);
        }
        catch(IllegalArgumentException iae){

        }
    }

    /**
     * Connects Tumblr when no Tumblr connection exists and disconnects it otherwise. Taps before
     * the first connections fetch do nothing.
     */
    @Click(resName = "tumblr")    
    public void onClickTumblrCheckbox(){
        if(connections!=null){
            if(connections.getTumblr()==null)
                setTumblrConnection(true);
            else
                setTumblrConnection(false);
        }
    }

    /**
     * Same toggle rule as Tumblr, applied to the Twitter connection.
     */
    @Click(resName = "twitter")
    public void onClickTwitterCheckbox(){
        if(connections!=null){
            if(connections.getTwitter()==null)
                setTwitterConnection(true);
            else
                setTwitterConnection(false);
        }
    }


    /**
     * Both this layout button and the action bar's save view end in saveUser.
     */
    @Click(resName = "save")    
    public void onClickSave(){
        saveUser();
    }

    @Click(resName = "changeProfileThumb")
    public void onClickChangeProfileThumb() {
        showProfilePhotoSelector();        
    }

    /**
     * There is no in-app editor: the button triggers a password reset email.
     */
    @Click(resName = "changePassword")
    public void onClickChangePassword() {
        showPasswordEditor();
    }

    /**
     * With no Facebook connection, it starts the SDK login. Otherwise it runs the local and web
     * disconnect.
     */
    @Click(resName = "facebook")
    public void onClickFacebookCheckbox() {

        if(connections!=null){
            if(connections.getFacebook()==null){
                Logger.d(TAG,"Try to set the FB connection");
                // initiate the Facebook connection
                setFacebookConnection();
            }
            else{
                Logger.d(TAG,"Try to disconnect FB");
                // disconnect
                disconnectFacebook();
            }
        }
    }


    /**
     * Handles results in a fixed order: gallery and crop results when RESULT_OK, then the Facebook
     * login result, then a connections refetch for every request code and result code. A cancelled
     * crop therefore uploads nothing but still refreshes connections.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d(TAG,"onActivityResult");

        Logger.d(TAG, "Request Code = " + requestCode + " resultCode = " + resultCode);

        Logger.d(TAG,"FB request code = 64206 default resultCode = -1");
        
        if(resultCode == Activity.RESULT_OK){
            if(requestCode==REQUEST_CODE_GALLERY_PICK){
                // The picked image URI must be stored before cropProfilePic, which reads picUri.
                picUri = intent.getData();
                cropProfilePic();
            }
            else if(requestCode==REQUEST_CODE_PIC_CROP){
                startProfilePicUploadService(cropPicPath);
            }
        }

        // Facebook SDK login result
        if (requestCode == 64206) {            
            Logger.d(TAG, "Received result from FB");
            // Forwarding the result lets the SDK finish the login before the session state is
            // checked.
            Session.getActiveSession().onActivityResult(getActivity(), requestCode,
                    resultCode, intent);            
            Session session = Session.getActiveSession();
            if (session != null&& !session.isClosed()) {
                Logger.d(TAG, "Fetch FB details");
                fetchMe(session);
            } else {
                Logger.d(TAG, "onActivityResult: Session is not opened");
            }            
        } 

        // refetch the user connections
        getConnections();    
    }

    /**
     * Sets up the host activity's action bar with a custom layout and theme colour. The save view
     * in that layout is wired to saveChanges.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSytemBarTint(R.color.system_bar_tint_settings);
        a_2 actionBar = ((f)getActivity()).getSupportActionBar();
        actionBar.f(true);
        actionBar.e(true);
        actionBar.c(true);

        actionBar.c(Gravity.NO_GRAVITY);
        actionBar.d(true);
        actionBar.a(false);
        actionBar.a(R.layout.alriza_360_actionbar);
        actionBar.b(new ColorDrawable(getResources().getColor(AlriZa360App.getActionBarColorResForTheme())));

        View customActionBarView = actionBar.a();

        customActionBarView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChanges(v);
            }
        });

    }

    /**
     * Binds the views and fills them from the cached session user. It then prepares the upload
     * receiver and Facebook, shows the cached thumbnail, and starts a background refetch of the
     * user.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate( R.layout.act_profile_edit, container, false);

        profileThumb = (ImageView) view.findViewById(R.id.profile_thumb);

        facebookSubtext = (TextView) view.findViewById(R.id.facebook_subtext);
        twitterSubtext = (TextView) view.findViewById(R.id.twitter_subtext);
        tumblrSubtext = (TextView) view.findViewById(R.id.tumblr_subtext);

        facebookCheckbox = (CheckBox) view.findViewById(R.id.facebook);
        facebookFriendsCheckbox = (CheckBox) view.findViewById(R.id.facebook_friends);
        twitterCheckbox = (CheckBox) view.findViewById(R.id.twitter);
        tumblrCheckbox = (CheckBox) view.findViewById(R.id.tumblr);


        username = (TextView) view.findViewById(R.id.username);
        place = (EditText) view.findViewById(R.id.place);

        changePassword = (Button) view.findViewById(R.id.changePassword);
        save = (Button) view.findViewById(R.id.save);
        changeProfileThumb = (Button) view.findViewById(R.id.changeProfileThumb);

        // The cached values appear at once. updateUserUi later overwrites the place if the server
        // returns one.
        place.setText(session.getUser().getPlace());        
        username.setText(session.getUser().getUsername());


        localBroadcastManager = q.a(mContext);
        // One receiver instance is reused for every upload started from this fragment.
        uploadProgressReceiver = new UploadProgressReceiver();

        initFacebook(savedInstanceState);

        String thumb = UserHelper.getThumbUrl(session.getUser());
        loadProfileThumb(thumb);

        // Refetch the user
        getUser(session.getUser().getId());

        try{
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Logger.d(TAG, "onDestory called");
        uiHelper.onDestroy();
    }        

    /**
     * Home finishes the host activity. Other items go to the superclass, and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean itemSelected = true;

        switch (item.getItemId()) {

        case android.R.id.home:
            getActivity().finish();
            break;

        default:
            itemSelected = super.onOptionsItemSelected(item);
            break;
        }

        return itemSelected;
    }


    @Override
    public void onPause(){
        super.onPause();
        Logger.d(TAG, "onPause called");
        uiHelper.onPause();        
    }

    @Override
    public void onResume(){
        super.onResume();
        Logger.d(TAG, "onResume called");
        uiHelper.onResume();
        getConnections();
    }

    /**
     * Storing the Facebook session here is what lets initFacebook restore it on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session.saveSession(Session.getActiveSession(), outState);
        uiHelper.onSaveInstanceState(outState);    
    }

    /**
     * The tracker starts first, so it still runs when there is no active session and the next call
     * throws into the empty catch.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            EasyTracker.getInstance().activityStart(getActivity());
            Session.getActiveSession().addCallback(statusCallback);
        } 
        catch (Exception e) {

        }
    }

    /**
     * A failure at any step skips the later steps, because all three share one try block.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            localBroadcastManager.a(uploadProgressReceiver);
            Session.getActiveSession().removeCallback(statusCallback);
            EasyTracker.getInstance().activityStop(getActivity());
        } 
        catch (Exception e) {

        }
    }

    public void saveChanges(View view) {
        saveUser();                
    }

    /**
     * The button is re-enabled after either the success or the error message, so a failed send can
     * be retried.
     */
    @Background
    public void sendForgotPasswordEmail() {

        try {
            tmApi.client(TAG, "sendForgotPasswordEmail").sendForgotPasswordEmail(session.getUser_id(), session.getUser_id(), session.getAccess_token());
            showResetSuccessMessage();
        } catch (Exception e) {
            showResetErrorMessage();
        }
        setForgotButtonEnabled(true);

    }
    
    /**
     * Makes sure a session is active. A session that is neither opened nor closed is opened for
     * read with the read permission list. Otherwise the active session is opened with login UI
     * allowed. Any exception becomes a generic error toast.
     */
    public void setFacebookConnection(){
        
        try{
            Logger.d(TAG,"Starting FB connection");
            Session currentSession = Session.getActiveSession();
            if(currentSession==null){
                currentSession = new Session(mContext);    
            }
            Session.setActiveSession(currentSession);
            
            if(!currentSession.isOpened() && !currentSession.isClosed()) {
                Logger.d(TAG,"Open permissions for reading");
                
                OpenRequest openRequest = new Session.OpenRequest(this);
                openRequest.setPermissions(readPermissions);
                openRequest.setCallback(statusCallback);	
                currentSession.openForRead(openRequest);
            }
            else{
                Logger.d(TAG,"Open active session");
                Session.openActiveSession(getActivity(), true, statusCallback);
            }
        }
        catch(Exception e){            
            e.printStackTrace();
            String errorMessage = mContext.getString(R.string.err_something_went_wrong);
            showAlriZaToast(errorMessage);
        }
    }    

    /**
     * A true flag opens the connect-start page and false opens the disconnect page. Both URLs
     * carry the user id and access token.
     */
    public void setTumblrConnection(boolean flag){
        
        try {
            StringBuilder sb = new StringBuilder("");
            if(flag){
                sb.append(AlriZaConstants.getWebUrl())
                .append("/connections/connect-tumblr-start");
                sb.append("?user_id=").append(session.getUser_id());
                sb.append("&access_token=").append(session.getAccess_token());
                editConnection(sb.toString());
            }
            else{
                sb.append(AlriZaConstants.getWebUrl())
                .append("/connections/disconnect-tumblr");
                sb.append("?user_id=").append(session.getUser_id());
                sb.append("&access_token=").append(session.getAccess_token());
                editConnection(sb.toString());                
            }
            
        } 
        catch (Exception e) {
            String errorMessage = mContext.getString(R.string.err_something_went_wrong);
            showAlriZaToast(errorMessage);
        } 
    }

    /**
     * Same URL scheme as Tumblr, using the Twitter connect and disconnect paths.
     */
    public void setTwitterConnection(boolean flag){

        try{
            StringBuilder sb = new StringBuilder("");
            if(flag){
                sb.append(AlriZaConstants.getWebUrl())
                .append("/connections/connect-twitter-start");
                sb.append("?user_id=").append(session.getUser_id());
                sb.append("&access_token=").append(session.getAccess_token());
                editConnection(sb.toString());
            }
            else{
                sb.append(AlriZaConstants.getWebUrl())
                .append("/connections/disconnect-twitter");
                sb.append("?user_id=").append(session.getUser_id());
                sb.append("&access_token=").append(session.getAccess_token());
                editConnection(sb.toString());
            }
        }
        catch(Exception e){
            String errorMessage = mContext.getString(R.string.err_something_went_wrong);
            showAlriZaToast(errorMessage);            
        }        
    }

    /**
     * The button stays disabled until the background send finishes.
     */
    public void showPasswordEditor() {
        setForgotButtonEnabled(false);
        sendForgotPasswordEmail();
    }

    /**
     * Opens the gallery picker. If no picker is available, the exception is ignored and nothing
     * happens.
     */
    public void showProfilePhotoSelector(){		
        try{
            Intent galleryPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryPickerIntent, REQUEST_CODE_GALLERY_PICK);
        }
        catch(Exception e){}
    }

    @UiThread
    public void showProfilePicUpdateText(){		
        String message = mContext.getString(R.string.profile_updating_msg);
        showAlriZaToast(message);
    }

    @UiThread
    public void showResetErrorMessage() {

        String message = mContext.getString(R.string.err_reset_password_message);
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
    }	

    @UiThread
    public void showResetSuccessMessage() {

        String message = mContext.getString(R.string.email_sent_password_reset);
        showAlriZaToast(message);
    }

    /**
     * The dialog is cancelable, so the user can dismiss it before the background save ends.
     * hideSaveProgress still checks isShowing.
     */
    @UiThread
    public void showSaveProgress(){
        saveProgressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.saving_progress_title),mContext.getString(R.string.saving_progress_message));
        saveProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        saveProgressDialog.setCancelable(true);
        saveProgressDialog.show();
    }


    @UiThread
    public void showUsernameError(){
        try{
            String message = mContext.getString(R.string.err_username_save_user);
            showAlriZaToast(message);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancelable, indeterminate dialog and starts the upload service with the token, user
     * id and file path. The progress receiver is registered on each call and unregistered in
     * onStop.
     */
    @UiThread
    public void startProfilePicUploadService(String filepath){

        progress = ProgressDialog.show(mContext, mContext.getString(R.string.uploading_progress_title),mContext.getString(R.string.uploading_progress_message), true, true);
        Intent profileServiceIntent = new Intent(mContext,ProfilePicUploadService.class);
        profileServiceIntent.putExtra("accessToken", session.getAccess_token());
        profileServiceIntent.putExtra("user_id", session.getUser_id());
        profileServiceIntent.putExtra("filepath", filepath);
        mContext.startService(profileServiceIntent);

        //Do broadcast receiving to get status of the upload, if it is complete reset the session profile pic

        IntentFilter filter = new IntentFilter("com.melrodor.android360.activities.action.PROFILE_PIC_UPLOAD_PROGRESS");
        localBroadcastManager.a(uploadProgressReceiver,filter);

    }

    /**
     * Shows the rounded local copy of the picture straight from disk.
     */
    @UiThread
    public void updateProfileThumbBitmapAfterUpload() {
        Bitmap bitmapScaled = UserHelper.getLocalRoundedProfilePicPath(mContext);
        profileThumb.setImageBitmap(bitmapScaled);

    }

    /**
     * Counts the save as failed on a 409 meta code, a "fail" meta message, or any exception. For
     * example, a 409 shows the username error toast, hides the dialog and leaves the screen open.
     * The dialog is hidden in both outcomes.
     */
    @Background
    public void updatePublicProfile(UserPublicProfile upp) {

        boolean fail = false;

        try {
            UsersPutResponse response = tmApi.client(TAG, "updateUserPublicProfile").updateUserPublicProfile(session.getUser_id(), session.getUser_id(), session.getAccess_token(), upp);

            if(response.getMeta().getCode()==409 || "fail".equals(response.getMeta().getMessage()))
                fail = true;

        } 
        catch (Exception e) {
            fail = true;
        }

        if(fail)
            showUsernameError();
        else
            updateUiAfterPublicProfileChange(upp);

        hideSaveProgress();

    }

    /**
     * Both name and username take the new username. The session is persisted before the activity
     * finishes.
     */
    @UiThread
    public void updateUiAfterPublicProfileChange(UserPublicProfile upp){
        showAlriZaToast(mContext.getString(R.string.profile_updated_msg));

        session.getUser().setName(upp.getUsername());
        session.getUser().setUsername(upp.getUsername());
        session.getUser().setPlace(upp.getPlace());
        updateSession(session);                            	        
        getActivity().finish();
    }

    /**
     * Saves the connections into the cached user. For each network, a non-null value is shown as
     * its subtext with the box checked, and null shows "not connected".
     */
    @UiThread
    public void updateUiWithConnections(Connections connections){
        session.getUser().setConnections(connections);
        updateSession(session);

        if(connections.getFacebook()!=null){
            facebookSubtext.setText(connections.getFacebook());
            facebookCheckbox.setChecked(true);
            // The follow-friends box is visible only while Facebook is unconnected, so it is set
            // before connecting. updateUserFacebookConnection then reads it.
            facebookFriendsCheckbox.setVisibility(View.GONE);
        }
        else{
            facebookSubtext.setText(mContext.getString(R.string._not_connected));
            facebookCheckbox.setChecked(false);
            facebookFriendsCheckbox.setVisibility(View.VISIBLE);
        }

        if(connections.getTwitter()!=null){
            twitterSubtext.setText(connections.getTwitter());
            twitterCheckbox.setChecked(true);
        }
        else{
            twitterSubtext.setText(mContext.getString(R.string._not_connected));
            twitterCheckbox.setChecked(false);
        }

        if(connections.getTumblr()!=null){
            tumblrSubtext.setText(connections.getTumblr());
            tumblrCheckbox.setChecked(true);
        }
        else{
            tumblrSubtext.setText(mContext.getString(R.string._not_connected));
            tumblrCheckbox.setChecked(false);
        }

        receivedConnections = true;
    }        

    /**
     * Builds the Facebook payload, with follow-friends as 1 or 0 from the checkbox, and posts it
     * to the API. It then refetches connections so the checkbox reflects the new link. Failures
     * are swallowed.
     */
    @Background
    public void updateUserFacebookConnection(String uid,String firstName,String lastName,String accessToken,String accessExpires){
        try {
            Logger.d(TAG, "Updating user facebook connection for uid = "+uid);

            
            UserFacebook uc = new UserFacebook();
            uc.setFb_access_expires(accessExpires);
            uc.setFb_access_token(accessToken);
            uc.setFb_uid(uid);
            uc.setFb_first_name(firstName);
            uc.setFb_last_name(lastName);
            uc.setFollow_facebook_friends(facebookFriendsCheckbox.isChecked() ? 1 : 0);
            
            tmApi.client(TAG, "updateUserFacebook").updateUserFacebook(session.getUser_id(), session.getUser_id(), session.getAccess_token(),uc,TAG,"","");

            getConnections();

        } 
        catch (Exception e) {}
    }

    /**
     * The place is replaced only when the server returns one. The picture URLs are updated only
     * for a non-empty thumbnail URL. The session is persisted in every case.
     */
    @UiThread
    public void updateUserUi(User user){

        if(user.getPlace()!=null){
            place.setText(user.getPlace());
            session.getUser().setPlace(user.getPlace());
        }

        String imageUrl = UserHelper.getThumbUrl(user);
        if(!"".equals(imageUrl)){
            updateSessionProfilePicUrl(imageUrl,user.getProfile_pic_url_large());
            loadProfileThumb(imageUrl);
        }
        updateSession(session);
    }





    /**
     * When /me returns a user, it collects the id and names together with the active session's
     * token. The expiry is sent as epoch milliseconds in decimal text.
     */
    class MeCallback implements GraphUserCallback{

        @Override
        public void onCompleted(GraphUser user, Response response) {

            Logger.d(TAG,"Received callback from FB");

            if(user!=null){
                Session session = Session.getActiveSession();
                String uid = user.getId();
                String firstName = user.getFirstName();
                String lastName = user.getLastName();
                String accessToken = session.getAccessToken();
                String accessExpires = session.getExpirationDate().getTime()+"";

                updateUserFacebookConnection(uid, firstName, lastName, accessToken, accessExpires);
            }
        }
        
    }

    /**
     * Ignores status changes once the activity is gone or finishing. An opened session triggers
     * the /me fetch and the publish permission check.
     */
    class SessionStatusCallback implements Session.StatusCallback {
                
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            Activity activity = getActivity();
            // if activity is in mid flight of being destroyed or has
            // been destroyed, ignore
            if (activity != null && !activity.isFinishing()) {

                Logger.d(TAG,"SessionStatusCallback");
                
                if (session.isOpened()) {
                    Logger.d(TAG,"Session opened");
                    
                    // make request to the  /me API 
                    fetchMe(session);
                    checkWritePermissions(session);
                }
                else{
                    Logger.d(TAG,"SessionStatusCallback: Session is not opened");
                }
            }
        }
    }


    /**
     * Reads progress, the completion flag and the new URLs from each broadcast. Intermediate
     * progress values are ignored. A broadcast at 100 without the completion flag is treated as a
     * failed upload.
     */
    class UploadProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int progress = intent.getIntExtra("progress", 0);

            String newProfilePicUrl = intent.getStringExtra("newProfilePicUrl");
            String newProfilePicLargeUrl = intent.getStringExtra("newProfilePicLargeUrl");
            boolean uploadComplete = intent.getBooleanExtra("uploadComplete", false);

            if(uploadComplete){
                // The session is updated at once, but the dialog and thumbnail wait 8000 ms before
                // the new picture is shown.
                updateSessionProfilePicUrl(newProfilePicUrl,newProfilePicLargeUrl);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        cancelDialog();

                        // Reads the URL from the session updated just above, so the thumbnail
                        // shows the uploaded picture.
                        String profilePicUrlThumb = UserHelper.getThumbUrl(session.getUser());

                        loadProfileThumb(profilePicUrlThumb);

                    }
                }, 8000);
            }
            else{
                // For example, progress 40 without completion does nothing, while 100 without
                // completion closes the dialog and shows an error.
                if(progress==100){
                    cancelDialog();
                    String errorMessage = mContext.getString(R.string.err_something_went_wrong);
                    showAlriZaToast(errorMessage);
                }
            }
        }
    }
}
