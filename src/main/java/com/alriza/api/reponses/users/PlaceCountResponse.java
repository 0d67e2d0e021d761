/*
 * Envelope whose response part holds a places_count int beside a list of Place items.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.Place;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class PlaceCountResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Kept as its own field, so it need not equal places.size(); it reads 0 when not filled.
         */
        private int places_count;
        private ArrayList<Place> places;

        public int getPlaces_count() {
            return places_count;
        }

        public ArrayList<Place> getPlaces() {
            return places;
        }
    }
}
