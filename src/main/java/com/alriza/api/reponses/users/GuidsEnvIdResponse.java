/*
 * Envelope whose response part maps each guid string to a Long.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.reponses.BaseResponse;

import java.util.HashMap;

public class GuidsEnvIdResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * The values are boxed Longs, so an entry can be null, and unboxing it would throw.
         */
        private HashMap<String, Long> guids;

        public HashMap<String, Long> getGuids() {
            return guids;
        }
    }
}
