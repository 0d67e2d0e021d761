/*
 * Posts analytics events with a blocking RestTemplate call that sends the AppAnalytics object as a
 * Gson-converted body. The user id and the data string go in the query string through named URL
 * template variables. rootUrl starts null, so setRootUrl must be called before postAnalytics, or
 * the concat throws a NullPointerException.
 */
package com.alriza.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Spring implementation of TmApiDebugInterface. Like TmApiInterface_, it blocks and throws on an
 * error status; the root URL is set by TmApiDebugClient.
 */
public final class TmApiDebugInterface_ implements TmApiDebugInterface {
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl;

    public TmApiDebugInterface_(Context context) {
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    @Override
    public void postAnalytics(long user, String data, com.alriza.api.models.AppAnalytics analytics) {
        HttpEntity requestEntity = new HttpEntity(analytics);
        // The map fills {user_id} and {access_token} by name, so their order in the URL does not
        // matter. Example: user 42 with data "abc" gives "/analytics?user_id=42&access_token=abc"
        // after the root.
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        // Nothing is read from the reply and the method returns nothing; a failure surfaces only
        // as an exception from exchange.
        restTemplate.exchange(
                rootUrl.concat("/analytics?user_id={user_id}&access_token={access_token}"),
                HttpMethod.POST, requestEntity, (Class) null, urlVariables);
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }
}
