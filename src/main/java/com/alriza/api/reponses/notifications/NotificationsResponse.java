/*
 * Envelope whose response part lists com.alriza.api.models.Notification items, a different type
 * from the push payload Notification in the gcm package.
 */
package com.alriza.api.reponses.notifications;

import com.alriza.api.models.Notification;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class NotificationsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private ArrayList<Notification> notifications;

        public ArrayList<Notification> getNotifications() {
            return notifications;
        }
    }
}
