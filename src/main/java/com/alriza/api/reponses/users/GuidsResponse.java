/*
 * Envelope whose response part lists guids as plain strings, without the Long values that
 * GuidsEnvIdResponse pairs with them.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class GuidsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private ArrayList<String> guids;

        public ArrayList<String> getGuids() {
            return guids;
        }
    }
}
