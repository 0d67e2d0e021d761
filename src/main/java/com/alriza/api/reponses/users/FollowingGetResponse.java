/*
 * Envelope whose response part lists the followed users as Connection items under following.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.Connection;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class FollowingGetResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * The getter returns this list itself; null until filled.
         */
        private ArrayList<Connection> following;

        public ArrayList<Connection> getFollowing() {
            return following;
        }
    }
}
