/*
 * Envelope whose response part wraps one Permissions object, reached through
 * getResponse().getPermissions(); both steps can be null.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.Permissions;
import com.alriza.api.reponses.BaseResponse;

public class PermissionsGetResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Permissions permissions;

        public Permissions getPermissions() {
            return permissions;
        }
    }
}
