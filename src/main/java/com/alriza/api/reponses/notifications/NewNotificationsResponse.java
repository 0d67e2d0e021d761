/*
 * Envelope whose response part holds notifications as BaseModel items, not the Notification type
 * that NotificationsResponse uses.
 */
package com.alriza.api.reponses.notifications;

import com.alriza.api.models.BaseModel;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class NewNotificationsResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Typed as the base class, so reading a particular kind's fields needs a cast.
         */
        private ArrayList<BaseModel> notifications;

        public ArrayList<BaseModel> getNotifications() {
            return notifications;
        }
    }
}
