/*
 * Envelope whose response part wraps one UnreadCounts object under unread.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.UnreadCounts;
import com.alriza.api.reponses.BaseResponse;

public class UsersUnreadResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Null until filled.
         */
        private UnreadCounts unread;

        public UnreadCounts getUnread() {
            return unread;
        }
    }
}
