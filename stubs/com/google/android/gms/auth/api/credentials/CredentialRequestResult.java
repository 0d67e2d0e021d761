// Stand-in for Play services' CredentialRequestResult (Smart Lock for Passwords; see Auth).
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;

public interface CredentialRequestResult extends Result {

    Credential getCredential();
}
