/*
 * Lets the signed-in user edit their public profile (username, place, about-me text and picture),
 * link or unlink Facebook, and ask for a password-reset email. onCreate binds the views, fills
 * them from the session user, registers a local broadcast receiver for upload progress and then
 * fetches fresh user data from the API. A new picture goes through permission check, system
 * picker, onActivityResult, optional download, a square uCrop into localProfilePicPath, a
 * background upload service, and finally the receiver, which swaps the thumbnail in. Saving
 * validates the username, sends the profile, copies it into the shared session and finishes with
 * RESULT_OK. API calls run on the io scheduler and deliver on the main thread, except the place
 * search, which posts its results through mHandler.
 */
package com.melrodor.android360.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.features.AppConfig;
import app.features.DeviceUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.User;
import com.alriza.api.models.UserFacebook;
import com.alriza.api.models.UserPublicProfile;
import com.alriza.api.models.maps.Prediction;
import com.alriza.api.models.maps.ResponseAddress;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.users.UsersGetResponse;
import com.alriza.api.reponses.users.UsersPutResponse;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.services.ProfilePicUploadService;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.FbHelper;
import com.melrodor.android360.utils.ImageUtils;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.RegExpUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on members it inherits and uses here: session, app, prefs, _subscriptions, mHandler, the
 * progress and toast helpers, updateSession, permission handling and showExplore.
 */
public class ProfileEditActivity extends BaseNonSlidingActivity {
    public static final String TAG = "ProfileEditActivity";
    /**
     * Created in onCreate and fed every onActivityResult, so the Facebook login result reaches the
     * callback registered there.
     */
    private CallbackManager callbackManager;
    private ImageView profileThumb;
    private TextView facebookSubtext;
    private CheckBox facebookCheckBox;
    private TextInputLayout usernameLayout;
    private AutoCompleteTextView placeInput;
    private TextInputLayout aboutMeLayout;
    private LocalBroadcastManager localBroadcastManager;
    private ProfileUploadReceiver uploadReceiver;
    /**
     * Set in onCreate when the screen was opened from a notification; then both a successful save
     * and the back button also call showExplore.
     */
    private boolean fromNotification;
    /**
     * Crop output path, assigned in startCrop and read later by the upload start and by
     * applyUploadedPicture; it stays null until a crop has been started.
     */
    private String localProfilePicPath;

    //region Facebook OAuth Methods
    public void onFacebookToggled() {
        // The click has already flipped the checkbox, so its new state is the user's wish: checked
        // means connect, unchecked means disconnect.
        if (facebookCheckBox.isChecked()) {
            Logger.d("ProfileEditActivity", "Try to set the FB connection");
            connectFacebook();
        } else {
            Logger.d("ProfileEditActivity", "Try to disconnect FB");
            disconnectFacebook();
        }
    }

    public void connectFacebook() {
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // With a cached token the login dialog is skipped and the Graph call runs straight
            // away.
            if (accessToken != null) {
                requestFacebookUserInfo(accessToken);
            } else {
                // The login result comes back through onActivityResult and callbackManager, and
                // onSuccess in onCreate then calls requestFacebookUserInfo with the new token.
                LoginManager.getInstance().logInWithReadPermissions(this,
                        Arrays.asList(FbHelper.READ_PERMISSIONS));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Requests the Facebook id, first and last name for the given token and stores the connection.
     *
     * @param accessToken the token to initialize the Graph request
     */
    private void requestFacebookUserInfo(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        try {
                            // getString throws if a field is absent, and object can be null when
                            // the request failed; either way the catch swallows it, nothing is
                            // stored and the checkbox is left as the user set it.
                            String id = object.getString("id");
                            String firstName = object.getString("first_name");
                            String lastName = object.getString("last_name");
                            String token = accessToken.getToken();
                            // The expiry is sent as epoch milliseconds in a string, e.g. a Date
                            // whose getTime() is 86400000 becomes "86400000".
                            String expires = "" + accessToken.getExpires().getTime();
                            updateFacebookConnection(id, firstName, lastName, token, expires);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Restricts the Graph response to exactly the three fields read in the callback.
        parameters.putString("fields", "id,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Shows the Facebook SDK's cached profile, not the server's record; it runs on resume, after a
     * stored connection, and after logout, cancel or login error.
     */
    public void refreshFacebookState() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            facebookSubtext.setText(profile.getName());
            facebookCheckBox.setChecked(true);
        } else {
            facebookSubtext.setText(getString(R.string.not_connected));
            facebookCheckBox.setChecked(false);
        }
    }

    public void updateFacebookConnection(String fbUid, String firstName, String lastName, String fbAccessToken, String fbExpiresString) {
        try {
            Logger.d("ProfileEditActivity", "Updating user facebook connection for uid = " + fbUid);
            UserFacebook fbInfo = new UserFacebook();
            fbInfo.setFb_access_expires(fbExpiresString);
            fbInfo.setFb_access_token(fbAccessToken);
            fbInfo.setFb_uid(fbUid);
            fbInfo.setFb_first_name(firstName);
            fbInfo.setFb_last_name(lastName);

            // Stores the link for the session user on the server; only on success is the UI
            // refreshed, and errors are only printed.
            app.apiService.updateUserFacebook(session.getUser_id(),
                    fbInfo, "ProfileEditActivity", "", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            refreshFacebookState();
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnectFacebook() {
        try {
            // Only the local SDK login is cleared; this method makes no API call, so the
            // server-side record is not touched here.
            LoginManager.getInstance()
                    .setLoginBehavior(LoginBehavior.WEB_ONLY)
                    .logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if logout threw, so the checkbox always ends up matching whatever profile the
        // SDK still holds.
        refreshFacebookState();
    }
    //endregion

    //region Profile Methods
    public void applyUploadedPicture() {
        try {
            File file = new File(localProfilePicPath);
            // The cropped file may be rewritten under the same path; invalidating drops Picasso's
            // cached image for it so the new crop is read from disk.
            Picasso.get().invalidate(file);
            Picasso.get().load(file)
                    .transform(new BitmapUtils.CircleTransformation())
                    .into(profileThumb);
            // Tells the caller the picture changed even if the user then closes without pressing
            // save.
            setResult(RESULT_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The profile argument is captured by the observer and passed to onProfileUpdated on success;
     * progress is hidden in both outcomes.
     */
    public void updateProfile(UserPublicProfile profile) {
        try {
            _subscriptions.add(app.apiService.updateUserPublicProfile(profile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<UsersPutResponse>() {
                        @Override
                        public void onNext(UsersPutResponse usersPutResponse) {
                            onProfileUpdated(profile);
                            hideProgress();

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // Any failure, whatever its cause, is reported as the username-taken
                            // toast.
                            showUsernameTakenToast();
                            hideProgress();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onProfileUpdated(final UserPublicProfile profile) {
        showAlriZaToast(getString(R.string.updated_profile));
        // The chosen username is written to both name and username of the session user before the
        // session is saved.
        session.getUser().setName(profile.getUsername());
        session.getUser().setUsername(profile.getUsername());
        session.getUser().setPlace(profile.getPlace());
        session.getUser().setAbout_me(profile.getAbout_me());
        updateSession("ProfileEditActivity", session);

        // showExplore runs before finish, so the explore screen is opened while this one closes.
        if (fromNotification) {
            showExplore();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Applies server data over the prefilled form: place only when non-null, picture URLs only
     * when a thumb URL exists, and the session is saved in every case.
     */
    public void applyUserData(User user) {
        if (user.getPlace() != null) {
            placeInput.setText(user.getPlace());
            session.getUser().setPlace(user.getPlace());
        }

        String profilePicUrl = UserHelper.getThumbUrl(user);
        // An empty thumb URL means the user has no picture, so the current thumbnail and stored
        // URLs are kept.
        if (!"".equals(profilePicUrl)) {
            updateProfilePicUrls(profilePicUrl, user.getProfile_pic_url_large());
            loadThumbnail(profilePicUrl);
        }

        updateSession("ProfileEditActivity", session);
    }

    public void loadThumbnail(String profilePicUrl) {
        try {
            // Picasso rejects an empty path with IllegalArgumentException; it is caught, leaving
            // the thumbnail as it was.
            Picasso.get().load(profilePicUrl)
                    .placeholder(R.drawable.blank_64_64).into(profileThumb);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void loadUserProfile(long userId) {
        try {
            _subscriptions.add(app.apiService.getUser(userId,
                    "ProfileEditActivity", "", "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<UsersGetResponse>() {
                        @Override
                        public void onNext(UsersGetResponse usersGetResponse) {
                            // The fetched user only refreshes the place and picture; username and
                            // about-me keep what onCreate took from the session.
                            final User user = usersGetResponse.getResponse().getUser();
                            applyUserData(user);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Password Reset Methods

    public void resetPassword() {
        // The button stays disabled while the request is in flight so repeated taps do not send
        // several emails; both observer branches re-enable it.
        setChangePasswordEnabled(false);
        sendPasswordReset();
    }

    public void sendPasswordReset() {
        try {
            // Only the user id is sent; the recipient address is resolved by the server.
            _subscriptions.add(app.apiService.sendForgotPasswordEmail(
                    session.getUser_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new Observer<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            showEmailSentToast();
                            setChangePasswordEnabled(true);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            showGenericError();
                            setChangePasswordEnabled(true);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted right after subscribing, so it is recorded whether or not the email request later
        // succeeds.
        postAnalytics(new AppAnalytics("profile", "forgot_password", "ProfileEditActivity", deviceId));
    }

    private void setChangePasswordEnabled(boolean enabled) {
        // Looked up on each call and null-checked, so this is harmless if the layout lacks the
        // view.
        View changePassAction = findViewById(R.id.change_password);
        if (changePassAction != null) {
            changePassAction.setEnabled(enabled);
        }
    }

    public void showGenericError() {
        showAlriZaToast(getString(R.string.something_went_wrong));
    }

    public void showEmailSentToast() {
        showAlriZaToast(getString(R.string.email_sent_successfully));
    }

    //endregion

    //region Place Methods
    private void searchPlaces(String input) {
        Logger.d("ProfileEditActivity", "doSearch:" + input);
        // The key comes from remote config under this exact name, with a built-in fallback when
        // the configured value is empty.
        String mapsApiKey = prefs.getConfigString("mpas_api_key", "");
        if (TextUtils.isEmpty(mapsApiKey)) {
            mapsApiKey = DeviceUtils.base64Decode("QUw9KNM8I71LWdmwLvKkULCfN4bCX4LcDSrYYrvxFY7xTPcRcWh8");
        }
        // There is no observeOn here, so the observer callbacks run on an io thread.
        app.mapsService.getListAddress(mapsApiKey, input, AppConfig.placeSearchParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseAddress>() {
                    @Override
                    public void onNext(ResponseAddress responseAddress) {
                        handleAddressResponse(responseAddress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleAddressResponse(ResponseAddress response) {
                        // Each prediction becomes a one-entry map under "description", the key the
                        // SimpleAdapter binds to text1; three predictions give three dropdown
                        // rows.
                        List mresultList = new ArrayList();
                        List<Prediction> predictions = response.getPredictions();
                        // A null prediction list leaves the previous suggestions in place.
                        if (predictions != null) {
                            for (Prediction p : predictions) {
                                HashMap<String, String> datum = new HashMap<String, String>();
                                datum.put("description", p.getDescription());
                                mresultList.add(datum);
                            }
                            final List finalResults = mresultList;
                            // The adapter must be set from the UI side, so the list is handed to
                            // mHandler instead of being applied on the io thread.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showPlaceSuggestions(finalResults);
                                }
                            });

                        }
                    }
                });
    }

    private void showPlaceSuggestions(List resultList) {
        if (resultList != null) {
            // A new adapter is built for every response, replacing the previous suggestions
            // wholesale.
            SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), resultList, android.R.layout.simple_list_item_1,
                    new String[]{"description"},
                    new int[]{android.R.id.text1});

            placeInput.setAdapter(adapter);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; it is the only place that closes the
     * upload progress dialog on success or failure.
     */
    private class ProfileUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to progress 0 and uploadComplete false, so a broadcast
            // without them is ignored.
            int progress = intent.getIntExtra("progress", 0);
            String newProfilePicUrl = intent.getStringExtra("newProfilePicUrl");
            String newProfilePicLargeUrl = intent.getStringExtra("newProfilePicLargeUrl");
            boolean uploadComplete = intent.getBooleanExtra("uploadComplete", false);
            // The session gets the new URLs at once, while closing the dialog and reloading the
            // thumbnail from the local crop file is delayed by 1000 ms through mHandler.
            if (uploadComplete) {
                updateProfilePicUrls(newProfilePicUrl, newProfilePicLargeUrl);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        applyUploadedPicture();
                    }
                }, 1000);
            } else if (progress == 100) {
                dismissProgress();
                showAlriZaToast(getString(R.string.something_went_wrong));
            }
        }
    }

    private void updateProfilePicUrls(String newProfilePicUrl, String largeProfilePicPath) {
        // Guards the session access; with no session nothing is stored.
        if (session == null) return;

        session.getUser().setProfile_pic_url(newProfilePicUrl);
        session.getUser().setProfile_pic_url_large(largeProfilePicPath);
        updateSession("ProfileEditActivity", session);
    }

    public void startProfilePicUpload(String uploadPath) {
        // This dialog stays up until ProfileUploadReceiver dismisses it.
        showProgress(getString(R.string.app_name), getString(R.string.uploading));
        // The service gets the access token, user id and file path; enqueueWork runs it in the
        // background.
        Intent i = new Intent(this, ProfilePicUploadService.class);
        i.putExtra("accessToken", session.getAccess_token());
        i.putExtra("user_id", session.getUser_id());
        i.putExtra("filepath", uploadPath);

        ProfilePicUploadService.enqueueWork(this, i);
    }

    //endregion

    //region Form Methods

    private void submitProfileUpdate() {
        String username = usernameLayout.getEditText().getText().toString();
        // Clears any error from a previous attempt before validating again.
        usernameLayout.setError(null);
        usernameLayout.setErrorEnabled(false);
        // The pattern needs a letter or digit first and at least one more of letters, digits, dot,
        // underscore or hyphen: "ab" passes, "a" and "_ab" fail.
        if (TextUtils.isEmpty(username) || !RegExpUtils.isMatch(username,
                "^[a-zA-Z0-9][a-zA-Z0-9._-]+")) {
            usernameLayout.setErrorEnabled(true);
            usernameLayout.setError(getString(R.string.username_not_valid));
            usernameLayout.requestFocus();
            return;
        }

        // Shown before the async call; updateProfile's observer hides it on both success and
        // error.
        showProgress(getString(R.string.app_name), getString(R.string.saving_changes));

        UserPublicProfile profile = new UserPublicProfile();
        profile.setUsername(username);
        profile.setPlace(placeInput.getText().toString());
        profile.setAbout_me(aboutMeLayout.getEditText().getText().toString());
        updateProfile(profile);
    }

    public void dismissProgress() {
        hideProgress();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the close button and a successful save, so the
        // screen slides out downward.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }


    public void showUsernameTakenToast() {
        try {
            showAlriZaToast(getString(R.string.try_different_username));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Image Methods

    private void handleCropError(Intent result) {
        // UCrop may return no throwable, in which case a generic error toast is shown instead of
        // the exception message.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Logger.d("ProfileEditActivity", "handleCropError: ", cropError);
            showAlriZaToast(cropError.getMessage());
        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    private void startCrop(@NonNull String path) {
        // Stored in the field because the REQUEST_CROP branch of onActivityResult uploads from
        // this same path.
        localProfilePicPath = UserHelper.getLocalProfilePicPath(this);
        UCrop crop = UCrop.of(Uri.fromFile(new File(path)),
                Uri.fromFile(new File(localProfilePicPath)));
        configureCrop(crop).start(this);
    }

    private UCrop configureCrop(@NonNull UCrop uCrop) {
        final UCrop.Options options = new UCrop.Options();
        // A 1:1 ratio with a circular overlay matches the round thumbnail drawn by
        // CircleTransformation.
        options.withAspectRatio(1, 1);
        options.setCircleDimmedLayer(true);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // Output is capped at 512 by 512 and saved as JPEG at quality 90, which bounds the
        // uploaded file size.
        options.withMaxResultSize(512, 512);
        options.setCompressionQuality(90);
        options.setToolbarTitle(getString(R.string.crop));
        options.setToolbarColor(getResources().getColor(R.color.color_primary));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.color_accent));
        // Zero grid rows and columns hide the crop grid; bottom controls are hidden too, leaving
        // only gestures.
        options.setCropGridRowCount(0);
        options.setCropGridColumnCount(0);
        options.setHideBottomControls(true);

        return uCrop.withOptions(options);
    }

    //endregion

    //region Life Cycle Methods

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.applyDimmedTransparentWindow(getWindow());

        try {
            // Facebook Login Init
            callbackManager = CallbackManager.Factory.create();
            // Registered before the content view is set; this callback is what receives the result
            // of the login started in connectFacebook.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            requestFacebookUserInfo(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            refreshFacebookState();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            refreshFacebookState();
                        }
                    });
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        setContentView(R.layout.activity_profile_edit);

        // The email field is shown only when a stored value exists; otherwise it keeps its state
        // from the layout.
        String email_des = prefs.getString("email_des", "");
        if (!TextUtils.isEmpty(email_des)) {
            TextInputLayout emailLayout = (TextInputLayout) findViewById(R.id.email);
            emailLayout.getEditText().setText(email_des);
            emailLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Either the notification action or the boolean extra marks the launch as coming from a
        // notification.
        if ("com.melrodor.android360.notification.ProfileEditActivity".equals(getIntent().getAction())
                || getIntent().getBooleanExtra("from_notification", false)) {
            fromNotification = true;
        }

        profileThumb = (ImageView) findViewById(R.id.profile_thumb);
        facebookSubtext = (TextView) findViewById(R.id.profile_edit_subtext_facebook);
        facebookCheckBox = (CheckBox) findViewById(R.id.facebook);
        facebookCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFacebookToggled();
            }
        });

        usernameLayout = (TextInputLayout) findViewById(R.id.username);
        placeInput = (AutoCompleteTextView) findViewById(R.id.place);
        // A threshold of one lets suggestions appear after the first character; since every text
        // change calls searchPlaces, each keystroke sends one request.
        placeInput.setThreshold(1);
        placeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the input changes
                searchPlaces(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Show the suggestions dropdown on touch
        placeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                placeInput.showDropDown();
                // Returning false keeps normal touch handling such as focus and cursor placement.
                return false;
            }
        });

        TextView changePassAction = (TextView) findViewById(R.id.change_password);
        changePassAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangePasswordClicked();
            }
        });
        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChanges(view);
            }
        });

        View thumbChange = findViewById(R.id.change_profile_thumb);
        thumbChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeThumbnailClicked();
            }
        });

        // Prefills from the session so the form is usable at once; loadUserProfile may later
        // overwrite the place.
        placeInput.setText(session.getUser().getPlace());
        usernameLayout.getEditText().setText(session.getUser().getUsername());

        aboutMeLayout = (TextInputLayout) findViewById(R.id.about_me);
        String aboutMe = session.getUser().getAbout_me();
        if (!TextUtils.isEmpty(aboutMe)) {
            aboutMeLayout.getEditText().setText(aboutMe);
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        uploadReceiver = new ProfileUploadReceiver();
        // The receiver is registered once here and unregistered in onDestroy, so an upload that ends
        // while the screen is stopped still closes the progress dialog. The action string must
        // match the one the upload service broadcasts.
        IntentFilter filter = new IntentFilter("com.melrodor.android360.activities.action.PROFILE_PIC_UPLOAD_PROGRESS");
        localBroadcastManager.registerReceiver(uploadReceiver, filter);

        // The cached thumbnail is shown immediately, and the network fetch that follows may
        // replace it.
        loadThumbnail(UserHelper.getThumbUrl(session.getUser()));
        loadUserProfile(session.getUser().getId());

        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionDenied(@NonNull String[] permission, @NonNull int[] result) {
        // Denial only shows a snackbar; the picker is not opened.
        super.onPermissionDenied(permission, result);
        showPermissionDeniedSnackbar();
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permission, @NonNull int[] result) {
        super.onPermissionGranted(permission, result);
        // PERMISSIONS_IMPORT is the only set requested here, so a grant re-enters openImagePicker,
        // which now passes hasPermissions.
        openImagePicker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, "ProfileEditActivity");
        // Refreshed on every resume so a login change made elsewhere is reflected in the checkbox.
        refreshFacebookState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in onCreate.
            localBroadcastManager.unregisterReceiver(uploadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has started finishing this screen.
        if (fromNotification) {
            showExplore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("ProfileEditActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        try {
            // Forwarded first for every result so a Facebook login result reaches the callback
            // registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == RESULT_OK) {
            // Request code 1 is the picker started in openImagePicker.
            if (requestCode == 1) {
                if (data != null) {

                    final Uri uri = data.getData();
                    final String path = ImageUtils.getPath(getApplicationContext(), uri);

                    DownloadCallback downloadCallback = new DownloadCallback() {
                        @Override
                        public void onDownloaded(String path) {
                            startCrop(path);
                        }
                    };
                    // A null path means the content URI could not be mapped to a file, so it is
                    // downloaded; a network URL is downloaded too; only a local path is cropped
                    // directly, and both download routes reach startCrop through the callback.
                    if (path == null) {
                        downloadUri(uri, downloadCallback);
                    } else {
                        if (URLUtil.isNetworkUrl(path)) {
                            downloadImage(path, downloadCallback);
                        } else {
                            startCrop(path);
                        }
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // A successful crop has written localProfilePicPath, which is uploaded as-is.
                startProfilePicUpload(localProfilePicPath);
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop reports failures with its own result code and the error inside data.
            handleCropError(data);
        } else {
            // Cancelled results and other codes fall through to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion

    //region Click Handler Methods
    public void onChangePasswordClicked() {
        resetPassword();
    }

    public void saveChanges(View view) {
        submitProfileUpdate();
    }

    public void onChangeThumbnailClicked() {
        openImagePicker();
    }

    public void openImagePicker() {
        try {
            // Holds the permissions the picker needs; without them the request goes out and
            // onPermissionGranted calls back here.
            String[] permissionsToRequest = PERMISSIONS_IMPORT;
            if (hasPermissions(permissionsToRequest)) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(Intent.createChooser(intent,
                        getString(R.string.select_image)), 1);
            } else {
                requestPermissions(permissionsToRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion
}
