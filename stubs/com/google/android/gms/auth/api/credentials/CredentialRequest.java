// Stand-in for Play services' CredentialRequest (Smart Lock for Passwords; see Auth): which kinds
// of saved sign-in the app asks for. Auth answers every request alike, so it keeps none of them.
package com.google.android.gms.auth.api.credentials;

public class CredentialRequest {

    private CredentialRequest() {
    }

    public static class Builder {
        /**
         * The flag is ignored here; the real builder keeps it.
         */
        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest();
        }
    }
}
