// Stand-in for the Tencent Open SDK's HttpStatusException (the SDK is not served): a request
// answered with an HTTP error status.
package com.tencent.open;

public class HttpStatusException extends Exception {

    public HttpStatusException(String message) {
        super(message);
    }
}
