/*
 * Envelope whose response part lists UserPurchases items under purchases.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.UserPurchases;
import com.alriza.api.reponses.BaseResponse;

import java.util.ArrayList;

public class UserPurchasesResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * The getter returns this list itself, not a copy, and it is null until filled.
         */
        private ArrayList<UserPurchases> purchases;

        public ArrayList<UserPurchases> getPurchases() {
            return purchases;
        }
    }
}
