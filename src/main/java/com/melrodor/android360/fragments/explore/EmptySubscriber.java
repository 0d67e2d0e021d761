/*
 * Handles a BaseResponse reply by ignoring it. onNext and onCompleted do nothing, and onError only
 * prints the stack trace, so a failed call has no visible effect.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.reponses.BaseResponse;

import e.n;

public class EmptySubscriber implements n<BaseResponse> {
    private final ProfileFragment.PrefsFragment prefsFragment;

    public EmptySubscriber(ProfileFragment.PrefsFragment prefsFragment) {
        this.prefsFragment = prefsFragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(BaseResponse baseResponse) {

    }
}
