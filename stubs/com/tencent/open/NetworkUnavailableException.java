// Stand-in for the Tencent Open SDK's NetworkUnavailableException (the SDK is not served): the
// Tencent service could not be reached.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {

    public NetworkUnavailableException(String message) {
        super(message);
    }
}
