/*
 * Envelope whose response part wraps a single Story, reached through getResponse().getStory().
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Story;

public class StoryResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Story story;

        public Story getStory() {
            return story;
        }
    }
}
