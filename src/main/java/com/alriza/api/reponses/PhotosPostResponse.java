/*
 * Envelope for the upload answer: its response part holds the uploaded panorama.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.photopost.Environment;

public class PhotosPostResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * This is the photopost Environment, not the models Environment.
         */
        private Environment environment;

        public Environment getEnvironment() {
            return environment;
        }
    }
}
