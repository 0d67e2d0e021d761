/*
 * Envelope whose response part wraps one Venue; VenuesResponse carries a list instead.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Venue;

public class VenueResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Venue venue;

        public Venue getVenue() {
            return venue;
        }
    }
}
