package com.alriza.api.reponses;

import com.alriza.api.models.Video;

import java.util.ArrayList;

/**
 * A page of videos; this endpoint sends its items as results.
 */
public class VideosResponse extends BaseResponse {
    /**
     * The items sit at the top level as results; there is no response part here.
     */
    private ArrayList<Video> results;

    public ArrayList<Video> getResults() {
        return results;
    }
}
