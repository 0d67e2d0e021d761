package com.alriza.api.reponses;

import java.util.List;

/**
 * The answer of the geocoding service: the places at a point, the most precise first.
 */
public class GeocodeResponse {
    /**
     * Not a BaseResponse: this answer comes from the geocoding service, with no meta envelope.
     */
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        private List<AddressComponent> address_components;

        public List<AddressComponent> getAddressComponents() {
            return address_components;
        }
    }

    /**
     * One part of an address (city, state, country, ...); types says which.
     */
    public static class AddressComponent {
        /**
         * Keys stay snake_case as the service sends them; the getters give camelCase names.
         */
        private String long_name;
        /**
         * A part can carry several types, so match by membership, not the first entry.
         */
        private List<String> types;

        public String getLongName() {
            return long_name;
        }

        public List<String> getTypes() {
            return types;
        }
    }
}
