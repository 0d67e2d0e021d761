/*
 * Envelope whose response part lists Venue items; VenueResponse is the single-venue form.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Venue;

import java.util.ArrayList;

public class VenuesResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private ArrayList<Venue> venues;

        public ArrayList<Venue> getVenues() {
            return venues;
        }
    }
}
