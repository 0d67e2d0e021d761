/*
 * Envelope whose response part wraps a single Collection, reached as
 * getResponse().getCollection(); either step can be null.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Collection;

public class CollectionResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Collection collection;

        public Collection getCollection() {
            return collection;
        }
    }
}
