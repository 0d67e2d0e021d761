/*
 * Same pattern as TmApiClient, but for TmApiDebugInterface and the debug root URL. init only
 * installs the header interceptor and leaves the template's message converters as they are.
 * client() re-reads the debug URL each time.
 */
package com.melrodor.android360.api;

import com.alriza.api.TmApiDebugInterface;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;

public class TmApiDebugClient {

    public ApiAuthHeaderInterceptor apiAuthHeaderInterceptor;

    public TmApiDebugInterface tmApiInterface;

    /**
     * Logs the method and parameter at debug level, then behaves exactly like client().
     */
    public TmApiDebugInterface client(String method,String param){
        Logger.d("TmApiDebugClient", "" + method + " " + param);
        return client();
    }

    public TmApiDebugInterface client(){
        // The API root setting can change while the app runs (debug settings): each call uses the current one.
        tmApiInterface.setRootUrl(AlriZaConstants.getApiDebugUrl());
        return tmApiInterface;
    }

    public void setClient(TmApiDebugInterface tmApiInterface) {
        this.tmApiInterface = tmApiInterface;

    }

    /**
     * Requires tmApiInterface and apiAuthHeaderInterceptor to be set first; setInterceptors
     * replaces any existing list.
     */
    public void init(){
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(apiAuthHeaderInterceptor);

        tmApiInterface.getRestTemplate().setInterceptors(interceptors);
        tmApiInterface.setRootUrl(AlriZaConstants.getApiDebugUrl());
    }
}
