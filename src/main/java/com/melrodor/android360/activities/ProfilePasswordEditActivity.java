/*
 * Lets the signed-in user change their password or request a reset email. save runs from the
 * action-bar overflow button or saveChanges. It shows a progress dialog, checks the fields
 * locally, then sends current and new passwords through app.tmApi, subscribed on the io scheduler
 * and observed on the main thread. The nested listener and observer classes each hold the activity
 * and route clicks and results back into its methods. After a successful update the activity shows
 * a toast, finishes and dismisses the dialog. The forgot-password button stays disabled until that
 * request returns either way. The fields _subscriptions, app and session are not declared here;
 * they come from the base class.
 */
package com.melrodor.android360.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alriza.api.models.UserPassword;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.alriza.api.Observer;
import com.alriza.api.reponses.BaseResponse;

public class ProfilePasswordEditActivity extends BaseNonSlidingActivity {

    TmApiClient tmApi;

    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmNewPassword;
    private Button forgotPassword;
    /**
     * Replaced on every showSaveProgress call, so hideSaveProgress only dismisses the most recent
     * dialog.
     */
    private ProgressDialog saveProgressDialog;


    /**
     * The null check covers calls before any save; isShowing skips a dialog the user already
     * cancelled.
     */
    public void hideSaveProgress() {
        if (saveProgressDialog != null) {
            if (saveProgressDialog.isShowing()) {
                saveProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        transitionOnBackPressed();
    }

    public void onClickForgotPassword() {
        // Disabled before sending so repeated taps don't queue more emails; observer $4 re-enables
        // it on success or error.
        setForgotButtonEnabled(false);
        sendForgotPasswordEmail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_change_password);

        currentPassword = (EditText) findViewById(R.id.current_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmNewPassword = (EditText) findViewById(R.id.confirm_new_password);
        forgotPassword = (Button) findViewById(R.id.forgot_password);
        // The listener holds this activity and forwards the click to onClickForgotPassword.
        forgotPassword.setOnClickListener(new ProfilePasswordEditActivity$1(this));


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // 0 is ActionBar.NAVIGATION_MODE_STANDARD.
        actionBar.setNavigationMode(0);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(R.layout.ab_only_title_no_rating);


        // The blue_light colour resource becomes the action bar background.
        int red = getResources().getColor(R.color.blue_light);
        actionBar.setBackgroundDrawable(new ColorDrawable(red));

        //this is custom view for ab_only_title_no_rating
        View v = actionBar.getCustomView();

        // The overflow button in the custom title view triggers save.
        v.findViewById(R.id.ab_overflow).setOnClickListener(new ProfilePasswordEditActivity$2(this));
        actionBar.setTitle(getString(R.string.change_password));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuper = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes before running the back transition and consumes the event, so super is
                // skipped.
                finish();

                transitionOnBackPressed();
                isSuper = false;

                break;
            default:
                // Do nothing here now
                break;
        }
        if (isSuper) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void save()
    {
        // The dialog is shown before validation, so each rejecting branch below must hide it
        // again.
        showSaveProgress();

        String currentPwd = currentPassword.getText().toString();
        String newPwd = newPassword.getText().toString();
        String confirmPwd = confirmNewPassword.getText().toString();

        // Only the new password is checked, for emptiness and a match; the current password is
        // sent as typed, even empty. New "abc" with confirm "abd" gives the mismatch toast.
        if(newPwd.length()==0)
        {
            showAlriZaToast(getString(R.string.new_password_cannot_left_blank));
            hideSaveProgress();
        }
        else if(!newPwd.equals(confirmPwd))
        {
            showAlriZaToast(getString(R.string.password_do_not_match));
            hideSaveProgress();
        }
        else
        {
            // The dialog stays up until observer $3 hides it.
            updatePassword(currentPwd,newPwd);
        }

    }

    public void saveChanges(View v) {
        save();
    }

    public void sendForgotPasswordEmail() {
        try {
            // The user id is passed twice along with the access token; the subscription is kept in
            // _subscriptions.
            _subscriptions.add(app.tmApi.sendForgotPasswordEmail(session.getUser_id(), session.getUser_id(), session.getAccess_token()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ProfilePasswordEditActivity$4(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setForgotButtonEnabled(boolean enabled) {
        // Looks the button up by id each time, and a missing view is ignored.
        View btn = findViewById(R.id.forgot_password);
        if (btn != null) {
            btn.setEnabled(enabled);
        }
    }

    public void showResetErrorMessage()
    {
        showAlriZaToast(getString(R.string.password_request_email_error));
    }

    public void showResetSuccessMessage()
    {
        showAlriZaToast(getString(R.string.password_resetted_email_sent));
    }

    public void showSaveProgress() {
        // ProgressDialog.show already displays the dialog; it is cancelable, so back dismisses it
        // without cancelling the request.
        saveProgressDialog = ProgressDialog.show(this, getString(R.string.save_changes), getString(R.string.please_wait));
        saveProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        saveProgressDialog.setCancelable(true);
        saveProgressDialog.show();
    }

    public void showUpdateErrorMessage()
    {
        showAlriZaToast(getString(R.string.password_was_not_update));
    }

    public void showUpdateSuccessMessage()
    {
        showAlriZaToast(getString(R.string.password_was_updated));
    }

    public void updatePassword(String currentPwd,String newPwd)
    {
        try {

            // Request body carrying both the current and the new password.
            UserPassword userPwd = new UserPassword();
            userPwd.setCurrent_password(currentPwd);
            userPwd.setNew_password(newPwd);

            _subscriptions.add(app.tmApi.updateUserPassword(session.getUser_id(), session.getUser_id(), session.getAccess_token(),userPwd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ProfilePasswordEditActivity$3(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    static class ProfilePasswordEditActivity$1 implements View.OnClickListener {
        final ProfilePasswordEditActivity this$0;

        ProfilePasswordEditActivity$1(ProfilePasswordEditActivity profilepasswordeditactivity) {
            this$0 = profilepasswordeditactivity;
        }

        public void onClick(View v) {
            this$0.onClickForgotPassword();
        }
    }

    static class ProfilePasswordEditActivity$2 implements View.OnClickListener {
        final ProfilePasswordEditActivity this$0;

        ProfilePasswordEditActivity$2(ProfilePasswordEditActivity profilepasswordeditactivity) {
            this$0 = profilepasswordeditactivity;
        }

        public void onClick(View v) {
            this$0.save();
        }
    }

    /**
     * Receives the update result on the main thread; both paths end by dismissing the save dialog.
     */
    static class ProfilePasswordEditActivity$3 extends Observer<BaseResponse> {
        final ProfilePasswordEditActivity this$0;

        ProfilePasswordEditActivity$3(ProfilePasswordEditActivity profilepasswordeditactivity) {
            this$0 = profilepasswordeditactivity;
        }

        public void onCompleted() {
        }

        public void onError(Throwable e) {
            e.printStackTrace();
            this$0.showUpdateErrorMessage();
            this$0.hideSaveProgress();
        }

        public void onNext(BaseResponse data) {
            this$0.showUpdateSuccessMessage();
            // finish only schedules teardown, so dismissing the dialog afterwards still runs
            // against the live activity.
            this$0.finish();
            this$0.hideSaveProgress();
        }
    }

    /**
     * Receives the reset-email result; both outcomes show a toast and re-enable the
     * forgot-password button.
     */
    static class ProfilePasswordEditActivity$4 extends Observer<BaseResponse> {
        final ProfilePasswordEditActivity this$0;

        ProfilePasswordEditActivity$4(ProfilePasswordEditActivity profilepasswordeditactivity) {
            this$0 = profilepasswordeditactivity;
        }

        public void onCompleted() {
        }

        public void onError(Throwable e) {
            e.printStackTrace();
            this$0.showResetErrorMessage();
            this$0.setForgotButtonEnabled(true);
        }

        public void onNext(BaseResponse data) {
            this$0.showResetSuccessMessage();
            this$0.setForgotButtonEnabled(true);
        }
    }
}
