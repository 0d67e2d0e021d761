/*
 * Envelope whose response part holds a list of AppUpdate items.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.AppUpdate;

import java.util.ArrayList;

public class AppUpdatesResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * The snake_case name carries into the getter, getApp_updates.
         */
        private ArrayList<AppUpdate> app_updates;

        public ArrayList<AppUpdate> getApp_updates() {
            return app_updates;
        }
    }
}
