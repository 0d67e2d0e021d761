/*
 * Envelope whose response part wraps one Place, the same shape as PlaceStatsResponse.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.Place;
import com.alriza.api.reponses.BaseResponse;

public class PlaceGetResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private Place place;

        public Place getPlace() {
            return place;
        }
    }
}
