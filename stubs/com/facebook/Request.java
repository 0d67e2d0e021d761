// Stand-in for the Facebook SDK 3 Graph API request (Facebook is not reachable here): a request
// for the signed-in user ends with no user, since no session is ever open.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final GraphUserCallback callback;

    private Request(GraphUserCallback callback) {
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(callback);
    }

    public static Response executeAndWait(Request request) {
        Response response = new Response(new FacebookException("Facebook is not reachable"));
        if (request.callback != null)
            request.callback.onCompleted(null, response);
        return response;
    }
}
