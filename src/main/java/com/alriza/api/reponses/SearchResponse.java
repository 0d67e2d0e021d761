/*
 * Envelope whose response part lists users as Connection items, shaped like SearchUsersResponse
 * and SuggestionsGetResponse.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Connection;

import java.util.ArrayList;

public class SearchResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private ArrayList<Connection> users;

        public ArrayList<Connection> getUsers() {
            return users;
        }
    }
}
