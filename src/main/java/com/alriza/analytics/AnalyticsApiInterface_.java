/*
 * Sends debug messages to the analytics server through a Spring RestTemplate that converts bodies
 * with Gson. postDebugMessage builds its URL from rootUrl, which starts at a fixed default and can
 * be replaced with setRootUrl. The template can be swapped as well, and a template passed to
 * setRestTemplate does not get the Gson converter the constructor adds.
 */
package com.alriza.analytics;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Spring implementation of AnalyticsApiInterface, with Gson as its converter and the root URL of
 * the interface's @Rest annotation.
 */
public final class AnalyticsApiInterface_ implements AnalyticsApiInterface {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://203.0.113.10:8081//api";

    public AnalyticsApiInterface_() {
        // Appended after the template's default converters; Spring tries converters in list order.
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public com.alriza.analytics.responses.PostDebugResponse postDebugMessage(com.alriza.analytics.models.DebugMessage msg) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        // Asks for JSON only, so the reply is read by a converter that handles JSON.
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(msg, headers);
        // POST to the root plus "/debug/". With the default error handler, exchange throws on a
        // 4xx or 5xx status, so the cast below sees only a successful reply, whose body may still
        // be null if the reply is empty.
        ResponseEntity result = restTemplate.exchange(rootUrl.concat("/debug/"), HttpMethod.POST, requestEntity,
                com.alriza.analytics.responses.PostDebugResponse.class);
        return (com.alriza.analytics.responses.PostDebugResponse) result.getBody();
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }
}
