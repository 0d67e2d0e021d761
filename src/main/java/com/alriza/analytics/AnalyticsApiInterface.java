/*
 * Declares the analytics REST service, which converts JSON bodies with Gson against a fixed root
 * URL.
 */
package com.alriza.analytics;

import com.googlecode.androidannotations.annotations.rest.Accept;
import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;
import com.alriza.analytics.models.DebugMessage;
import com.alriza.analytics.responses.PostDebugResponse;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = GsonHttpMessageConverter.class, rootUrl = "http://203.0.113.10:8081//api")
public interface AnalyticsApiInterface {

    RestTemplate getRestTemplate();

    /**
     * Posts a DebugMessage to the debug path and maps the JSON reply to PostDebugResponse. The
     * root URL and RestTemplate can be replaced at runtime through the setters below.
     */
    @Post("/debug/")
    @Accept("application/json")
    PostDebugResponse postDebugMessage(DebugMessage msg);
    
    void setRootUrl(String rootUrl);

    void setRestTemplate(RestTemplate restTemplate);
}
