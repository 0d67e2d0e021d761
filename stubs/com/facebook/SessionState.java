// Stand-in for the Facebook SDK 3 session states (Facebook login is not rebuilt here).
package com.facebook;

/**
 * No OPENING or OPENED_TOKEN_UPDATED state, unlike the SDK.
 */
public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
