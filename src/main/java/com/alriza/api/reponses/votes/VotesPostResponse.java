/*
 * Envelope whose response part gives votes as an int count, which reads 0 when not filled.
 */
package com.alriza.api.reponses.votes;

import com.alriza.api.reponses.BaseResponse;

public class VotesPostResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private int votes;

        public int getVotes() {
            return votes;
        }
    }
}
