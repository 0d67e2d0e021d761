package com.melrodor.android360.activities;

import com.alriza.api.Observer;

import com.alriza.api.reponses.BaseResponse;

/**
 * Handles the result of the password update. Both paths dismiss the progress dialog that save()
 * opened.
 */
class ProfilePasswordEditActivity$3 extends Observer<BaseResponse> {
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
        // The dialog is dismissed after finish(), which is still valid because the activity is not
        // yet destroyed.
        this$0.finish();
        this$0.hideSaveProgress();
    }
}
