/*
 * Envelope whose response part holds a list of Comment items, the same shape as CommentsResponse
 * in the parent package.
 */
package com.alriza.api.reponses.comments;

import com.alriza.api.models.Comment;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class CommentsPostResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private ArrayList<Comment> comments;

        public ArrayList<Comment> getComments() {
            return comments;
        }
    }
}
