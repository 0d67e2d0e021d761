/*
 * Envelope whose response part holds a list of Place items.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Place;

import java.util.ArrayList;

public class PlacesResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled; the getter returns this same list.
         */
        private ArrayList<Place> places;

        public ArrayList<Place> getPlaces() {
            return places;
        }
    }
}
