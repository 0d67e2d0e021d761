/*
 * Envelope whose response part wraps one Connections object, unlike ConnectionsGetResponse, whose
 * items list holds BaseModel entries.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.Connections;
import com.alriza.api.reponses.BaseResponse;

public class UsersConnectionsGetResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Connections connections;

        public Connections getConnections() {
            return connections;
        }
    }
}
