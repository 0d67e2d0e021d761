/*
 * Envelope whose response part holds the list of Comment items.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Comment;

import java.util.ArrayList;

public class CommentsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * The getter returns this list itself, not a copy.
         */
        private ArrayList<Comment> comments;

        public ArrayList<Comment> getComments() {
            return comments;
        }
    }
}
