/*
 * Envelope for an activity feed: beside the BaseResponse meta, its response part holds the
 * activities list and the stream's notification counts together.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Activity;
import com.alriza.api.models.StreamNotifications;

import java.util.ArrayList;

public class ActivitiesResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    /**
     * Either field stays null when it is not filled.
     */
    public static class Response {
        private ArrayList<Activity> activities;
        private StreamNotifications notifications;

        public ArrayList<Activity> getActivities() {
            return activities;
        }

        public StreamNotifications getNotifications() {
            return notifications;
        }
    }
}
