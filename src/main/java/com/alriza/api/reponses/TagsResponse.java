/*
 * Envelope whose response part lists Tag items under tags.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Tag;

import java.util.ArrayList;

public class TagsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * The getter returns this list itself, so changes to it show in the response.
         */
        private ArrayList<Tag> tags;

        public ArrayList<Tag> getTags() {
            return tags;
        }
    }
}
