/*
 * Builds one updateUserFacebookConnection call from a profile reply. The id and name come from the
 * JSON, and the token and expiry text come from the accessToken passed to the constructor.
 */
package com.melrodor.android360.fragments.explore;

import com.facebook.AccessToken;
import com.facebook.am;
import com.facebook.av;

import org.json.JSONObject;

class FacebookProfileCallback implements am {

    private final ProfileFragment.PrefsFragment prefsFragment;
    private final AccessToken accessToken;

    FacebookProfileCallback(ProfileFragment.PrefsFragment prefsFragment, AccessToken accessToken) {
        this.prefsFragment = prefsFragment;
        this.accessToken = accessToken;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, av response) {
        // getString throws when a key is missing, so an absent id or name lands in the catch and
        // the fragment is not updated.
        try {

            String id = jsonObject.getString("id");
            String first_name = jsonObject.getString("first_name");
            String last_name = jsonObject.getString("last_name");
            String token = accessToken.b();
            // Joining with an empty string turns the long from getTime() into decimal text, for
            // example 1500 becomes "1500".
            String expireDate = ""+accessToken.c().getTime();

            prefsFragment.updateUserFacebookConnection(id, first_name, last_name, token, expireDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
