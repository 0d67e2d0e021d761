/*
 * Envelope whose response part returns one numeric request_id.
 */
package com.alriza.api.reponses;

public class DataDownloadResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * A primitive long, so it reads 0 when never filled.
         */
        private long request_id;

        public long getRequest_id() {
            return request_id;
        }
    }
}
