// Stand-in for Play services' Google Sign-In API (a sign-in service; see Auth).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    PendingResult<Status> signOut(GoogleApiClient client);
}
