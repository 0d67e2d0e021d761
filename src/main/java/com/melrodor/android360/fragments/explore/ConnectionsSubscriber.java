/*
 * Takes a connections reply, stores its list in the PrefsFragment's shared connections field and
 * then redraws the UI from that list. Errors are only printed.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.reponses.users.UsersConnectionsGetResponse;

import e.n;

public class ConnectionsSubscriber implements n<UsersConnectionsGetResponse> {

    private ProfileFragment.PrefsFragment prefsFragment;

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(UsersConnectionsGetResponse connectionsGetResponse) {
        // The field is set before the UI update, so the stored list and the displayed one match.
        // If getResponse() returned null, this line would throw.
        prefsFragment.connections = connectionsGetResponse.getResponse().getConnections();

        prefsFragment.updateUiWithConnections(prefsFragment.connections);
    }

    public ConnectionsSubscriber(ProfileFragment.PrefsFragment prefsFragment) {
        this.prefsFragment = prefsFragment;
    }
}
