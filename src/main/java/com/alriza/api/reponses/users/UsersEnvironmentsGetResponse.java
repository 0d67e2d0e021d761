/*
 * Envelope whose response part lists Environment items of the models type, the same type that
 * EnvironmentGetResponse wraps singly.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.Environment;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class UsersEnvironmentsGetResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private ArrayList<Environment> environments;

        public ArrayList<Environment> getEnvironments() {
            return environments;
        }
    }
}
