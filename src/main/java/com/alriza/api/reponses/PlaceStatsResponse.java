/*
 * Envelope whose response part holds one Place; it has the same shape as PlaceGetResponse.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Place;

public class PlaceStatsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Place place;

        public Place getPlace() {
            return place;
        }
    }
}
