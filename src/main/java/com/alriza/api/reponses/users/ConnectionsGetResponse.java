/*
 * Envelope whose response part lists items typed as BaseModel, so each entry may be any subclass
 * and needs a cast to reach its own fields.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.BaseModel;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class ConnectionsGetResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private ArrayList<BaseModel> items;

        public ArrayList<BaseModel> getItems() {
            return items;
        }
    }
}
