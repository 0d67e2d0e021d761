package com.alriza.api.reponses;

import com.alriza.api.models.Meta;

/**
 * The envelope of every answer of the web API: {"meta":{"code","message"},"response":{...}}.
 * The subclasses add the response part that their calls return.
 */
public class BaseResponse {
    /**
     * Holds the code and message of the call; read it before the response part.
     */
    private Meta meta;
    /**
     * Not in the envelope shape above; null when the answer leaves it out.
     */
    private String server;

    public Meta getMeta() {
        return meta;
    }

    public String getServer() {
        return server;
    }
}
