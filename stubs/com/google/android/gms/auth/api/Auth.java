// Stand-in for Play services' Auth entry point (com.google.android.gms:play-services-auth): the
// Smart Lock for Passwords service (the Credentials API) is a sign-in service that needs a
// connected Play services client, which this build can't have. There is no API to add to a
// GoogleApiClient (CREDENTIALS_API is null, so building one fails where the app builds it), and
// the CredentialsApi answers every call at once: no saved credential, nothing saved or deleted.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<Api.ApiOptions.NoOptions> CREDENTIALS_API = null;

    public static final CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
            // Every request fails at once with SIGN_IN_REQUIRED, whatever the client and request
            // hold; the real API asks Play services and may return a saved credential.
            final Status status = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
            return PendingResults.immediatePendingResult((CredentialRequestResult) new CredentialRequestResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public Credential getCredential() {
                    return null;
                }
            });
        }

        @Override
        public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }

        @Override
        public PendingResult<Status> delete(GoogleApiClient client, Credential credential) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
    };

    /** Google Sign-In: no API to add either, and no one is signed in, so signing out ends nothing. */
    public static final Api<Api.ApiOptions.NoOptions> GOOGLE_SIGN_IN_API = null;

    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi GoogleSignInApi = new com.google.android.gms.auth.api.signin.GoogleSignInApi() {
        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.API_NOT_CONNECTED));
        }
    };

    private Auth() {
    }
}
