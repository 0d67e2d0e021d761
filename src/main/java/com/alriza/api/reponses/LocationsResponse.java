/*
 * Envelope whose response part holds a list of Locations together with a miles figure as a long.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Locations;

import java.util.ArrayList;

public class LocationsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private ArrayList<Locations> locations;
        /**
         * A primitive, so it reads 0 rather than null when not filled.
         */
        private long miles;

        public ArrayList<Locations> getLocations() {
            return locations;
        }

        public long getMiles() {
            return miles;
        }
    }
}
