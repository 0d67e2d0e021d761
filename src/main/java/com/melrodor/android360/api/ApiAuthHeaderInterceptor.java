/*
 * Spring RestTemplate interceptor that stamps every outgoing request with fixed auth and app
 * identification headers, then hands it on.
 */
package com.melrodor.android360.api;

import com.melrodor.android360.AlriZaConstants;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class ApiAuthHeaderInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // add appends a value, so a header already present gets a second value.
        request.getHeaders().add("AlriZa-AuthKey", "YOUR_AUTH_KEY");
        request.getHeaders().add("AlriZa-360-Version", AlriZaConstants.APP_VERSION);
        request.getHeaders().add("AlriZa-360-Package", AlriZaConstants.PACKAGE_NAME);
        request.getHeaders().add("AlriZa-360-Market", AlriZaConstants.MARKET);
        // set replaces any existing value, asking the server to close the connection after the
        // response.
        request.getHeaders().set("Connection","Close");
        // Passes the request to the next interceptor or sends it.
        return execution.execute(request, body);
    }
}
