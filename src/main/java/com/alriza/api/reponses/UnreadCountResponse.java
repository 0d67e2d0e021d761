/*
 * Envelope whose response part holds only StreamNotifications, the type ActivitiesResponse also
 * returns beside its activities.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.StreamNotifications;

public class UnreadCountResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private StreamNotifications notifications;

        public StreamNotifications getNotifications() {
            return notifications;
        }
    }
}
