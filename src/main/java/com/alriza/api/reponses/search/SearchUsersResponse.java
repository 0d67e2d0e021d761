/*
 * Envelope for a user search: its response part lists Connection items under users, shaped like
 * SearchResponse and SuggestionsGetResponse.
 */
package com.alriza.api.reponses.search;

import com.alriza.api.models.Connection;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class SearchUsersResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private ArrayList<Connection> users;

        public ArrayList<Connection> getUsers() {
            return users;
        }
    }
}
