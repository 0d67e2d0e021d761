/*
 * Envelope whose response part lists Fav items under votes; VotesPostResponse uses the same name
 * for an int count.
 */
package com.alriza.api.reponses.votes;

import com.alriza.api.models.Fav;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class VotesGetResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private ArrayList<Fav> votes;

        public ArrayList<Fav> getVotes() {
            return votes;
        }
    }
}
