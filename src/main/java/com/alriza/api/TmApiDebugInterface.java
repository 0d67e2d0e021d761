package com.alriza.api;

import com.alriza.api.models.AppAnalytics;

import org.androidannotations.annotations.rest.Rest;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The blocking client of the debug API, where the analytics events go. TmApiDebugInterface_
 * implements it and TmApiDebugClient_ hands it out.
 */
@Rest(converters = GsonHttpMessageConverter.class)
public interface TmApiDebugInterface {

    /**
     * Posts one analytics event; a user id of 0 and an empty token send it without a user.
     */
    void postAnalytics(long user, String data, AppAnalytics analytics);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);

    /**
     * rootUrl starts null in TmApiDebugInterface_, so this must be called before the first post.
     */
    void setRootUrl(String rootUrl);
}
