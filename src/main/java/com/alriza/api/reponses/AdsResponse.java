/*
 * Envelope whose response part carries Feature items as ads.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Feature;

import java.util.ArrayList;

public class AdsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled; the getter hands out this same list.
         */
        private ArrayList<Feature> ads;

        public ArrayList<Feature> getAds() {
            return ads;
        }
    }
}
