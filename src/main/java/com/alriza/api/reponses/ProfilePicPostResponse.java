/*
 * Envelope whose response part gives two profile picture URLs as strings.
 */
package com.alriza.api.reponses;

public class ProfilePicPostResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private String profile_pic_url;
        /**
         * The large variant, kept apart from profile_pic_url and read by its own getter.
         */
        private String profile_pic_url_large;

        public String getProfile_pic_url() {
            return profile_pic_url;
        }

        public String getProfile_pic_url_large() {
            return profile_pic_url_large;
        }
    }
}
