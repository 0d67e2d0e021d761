// Stand-in for the Facebook SDK 3 Graph API response (Facebook is not reachable here): it only
// says why the request failed.
package com.facebook;

public class Response {

    private final FacebookException error;

    Response(FacebookException error) {
        this.error = error;
    }
}
