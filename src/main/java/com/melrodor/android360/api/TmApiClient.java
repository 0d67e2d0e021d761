/*
 * Wraps a TmApiRestInterface whose fields are filled in from outside before init runs. init swaps
 * the RestTemplate's converters for one Gson converter and installs the header interceptor.
 * client() then resets the root URL before each return.
 */
package com.melrodor.android360.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alriza.api.TmApiRestInterface;
import com.alriza.common.effect.BaseEffect;
import com.alriza.common.effect.BaseEffectTypeAdapter;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

public class TmApiClient {

    Context context;

    public ApiAuthHeaderInterceptor apiAuthHeaderInterceptor;

    public TmApiRestInterface tmApiInterface;

    /**
     * Logs the method and parameter at debug level, then behaves exactly like client().
     */
    public TmApiRestInterface client(String method,String param){
        Logger.d("TmApiClient", "" + method + " " + param);
        return client();
    }

    public TmApiRestInterface client(){
        // The API root setting can change while the app runs (debug settings): each call uses the current one.
        tmApiInterface.setRootUrl(AlriZaConstants.getApiUrl());
        return tmApiInterface;
    }

    public void setClient(TmApiRestInterface tmApiInterface) {
        this.tmApiInterface = tmApiInterface;

    }

    /**
     * Needs tmApiInterface, apiAuthHeaderInterceptor and context already set.
     */
    public void init(){
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(apiAuthHeaderInterceptor);

        GsonBuilder builder = new GsonBuilder();
        // Fields declared as BaseEffect are read and written through BaseEffectTypeAdapter.
        builder.registerTypeAdapter(BaseEffect.class, new BaseEffectTypeAdapter());
        Gson gson = builder.create();

        // Clearing leaves the Gson converter as the only one, so every body goes through this
        // Gson.
        tmApiInterface.getRestTemplate().getMessageConverters().clear();
        tmApiInterface.getRestTemplate().getMessageConverters().add(new GsonHttpMessageConverter(gson));
        // setInterceptors replaces the template's whole interceptor list.
        tmApiInterface.getRestTemplate().setInterceptors(interceptors);
        // Uses the context overload, unlike client(), which calls getApiUrl without one.
        tmApiInterface.setRootUrl(AlriZaConstants.getApiUrl(context));
    }
}
