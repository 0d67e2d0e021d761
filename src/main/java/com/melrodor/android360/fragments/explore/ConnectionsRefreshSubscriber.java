/*
 * Reacts to a request whose reply is a BaseResponse. Each onNext has the fragment call
 * getConnections() again, so the reply itself is never read. Errors are only printed, and
 * completion does nothing.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.reponses.BaseResponse;

import e.n;

class ConnectionsRefreshSubscriber implements n<BaseResponse> {

    private final ProfileFragment.PrefsFragment prefsFragment;

    public ConnectionsRefreshSubscriber(ProfileFragment.PrefsFragment prefsFragment) {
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
        prefsFragment.getConnections();
    }
}
