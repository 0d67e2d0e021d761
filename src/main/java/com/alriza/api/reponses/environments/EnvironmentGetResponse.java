/*
 * Envelope whose response part wraps one Environment from com.alriza.api.models, not the photopost
 * Environment that PhotosPostResponse uses.
 */
package com.alriza.api.reponses.environments;

import com.alriza.api.models.Environment;
import com.alriza.api.reponses.BaseResponse;

public class EnvironmentGetResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Environment environment;

        public Environment getEnvironment() {
            return environment;
        }
    }
}
