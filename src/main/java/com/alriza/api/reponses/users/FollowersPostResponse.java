/*
 * Envelope whose response part gives followers as an int count rather than a list.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.reponses.BaseResponse;

public class FollowersPostResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Reads 0 when not filled.
         */
        private int followers;

        public int getFollowers() {
            return followers;
        }
    }
}
