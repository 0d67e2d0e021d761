/*
 * Envelope whose response part lists BlogPost items under posts.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.BlogPost;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class BlogsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * The getter returns this list itself; null until filled.
         */
        private ArrayList<BlogPost> posts;

        public ArrayList<BlogPost> getPosts() {
            return posts;
        }
    }
}
