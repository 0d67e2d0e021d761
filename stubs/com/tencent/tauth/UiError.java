// Stand-in for the Tencent Open SDK's UiError (the SDK is not served): why a sign-in failed.
package com.tencent.tauth;

public class UiError {

    /**
     * The three values are dropped here; the SDK's UiError keeps them as public fields.
     */
    public UiError(int errorCode, String errorMessage, String errorDetail) {
    }
}
