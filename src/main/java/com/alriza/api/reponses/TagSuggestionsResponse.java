/*
 * Envelope whose response part lists TagSuggestion items under tags; TagsResponse uses that same
 * name for Tag items.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.TagSuggestion;

import java.util.ArrayList;

public class TagSuggestionsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private ArrayList<TagSuggestion> tags;

        public ArrayList<TagSuggestion> getTags() {
            return tags;
        }
    }
}
