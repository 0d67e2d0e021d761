/*
 * Envelope whose response part holds a single Badges object.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Badges;

public class BadgesResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private Badges badges;

        public Badges getBadges() {
            return badges;
        }
    }
}
