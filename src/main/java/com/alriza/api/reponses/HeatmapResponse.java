/*
 * Envelope whose response part carries a list of Locations; the same shape as LocationsResponse,
 * but without the miles figure.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Locations;

import java.util.ArrayList;

public class HeatmapResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private ArrayList<Locations> locations;

        public ArrayList<Locations> getLocations() {
            return locations;
        }
    }
}
