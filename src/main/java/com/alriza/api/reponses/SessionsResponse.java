package com.alriza.api.reponses;

import com.alriza.api.models.Session;

/**
 * The answer of a sign-in or sign-up: the new session, and whether the server made up the
 * username (so the user is asked to choose one).
 */
public class SessionsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    /**
     * Extends Session, so the session fields sit directly in response, next to auto_username.
     */
    public static class Response extends Session {
        /**
         * False when the answer leaves the flag out.
         */
        private boolean auto_username;

        public boolean isAuto_username() {
            return auto_username;
        }
    }
}
