package com.alriza.api.reponses;

import com.alriza.api.models.BaseModel;

import java.util.ArrayList;

/**
 * The answer of the streams and lists: items of any model kind, each naming its class in
 * "_class" (see BaseModelTypeAdapter). nongeotag counts the user's panoramas without a place
 * (user places list). The videos endpoints send their items as results instead.
 */
public class BaseModelResponse extends BaseResponse {
    private Response response;
    /**
     * Sits beside response, not inside it; only the videos endpoints fill it, as noted above.
     */
    private ArrayList<BaseModel> results;

    public Response getResponse() {
        return response;
    }

    public ArrayList<BaseModel> getResults() {
        return results;
    }

    public static class Response {
        private ArrayList<BaseModel> items;
        /**
         * Public and read directly; 0 unless the answer sends it, as the user places list does.
         */
        public int nongeotag;

        public ArrayList<BaseModel> getItems() {
            return items;
        }
    }
}
