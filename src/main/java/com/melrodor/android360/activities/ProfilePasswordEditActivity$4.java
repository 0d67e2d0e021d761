package com.melrodor.android360.activities;

import com.alriza.api.Observer;

import com.alriza.api.reponses.BaseResponse;

/**
 * Handles the result of the reset-email request. Both outcomes re-enable the forgot button that
 * onClickForgotPassword disabled.
 */
class ProfilePasswordEditActivity$4 extends Observer<BaseResponse> {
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
