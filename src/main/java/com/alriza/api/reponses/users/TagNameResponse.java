/*
 * Envelope whose response part carries a single name string.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.reponses.BaseResponse;

public class TagNameResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
