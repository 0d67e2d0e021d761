/*
 * Envelope whose response part wraps one User, the same shape as UsersGetResponse; either step can
 * be null.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.User;
import com.alriza.api.reponses.BaseResponse;

public class UsersPutResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private User user;

        public User getUser() {
            return user;
        }
    }
}
