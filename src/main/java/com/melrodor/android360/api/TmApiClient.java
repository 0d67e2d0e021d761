package com.melrodor.android360.api;

import android.content.Context;

import com.google.b.k;
import com.google.b.r;
import com.alriza.api.TmApiInterface;
import com.alriza.common.effect.BaseEffect;
import com.alriza.common.effect.BaseEffectDeserializeAdapter;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * Holds the REST interface and configures its converters, interceptors and root URL; fields must
 * be assigned before init runs.
 */
public class TmApiClient {

    Context context;

    public ApiAuthHeaderInterceptor apiAuthHeaderInterceptor;

    public TmApiInterface tmApiInterface;

    public TmApiInterface client(String method,String param){
        // Logs the call name and parameter, then returns the same shared interface.
        Logger.d("TmApiClient", "" + method + " " + param);
        return client();
    }

    public TmApiInterface client(){
        return tmApiInterface;
    }

    public void setClient(TmApiInterface tmApiInterface) {
        this.tmApiInterface = tmApiInterface;

    }

    public void init(){
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(apiAuthHeaderInterceptor);

        r builder = new r();
        // BaseEffect values go through the custom adapter so each can be deserialized by its
        // concrete type.
        builder.a(BaseEffect.class, new BaseEffectDeserializeAdapter());
        k gson = builder.b();

        // Clearing first makes the Gson converter the only one, so every body is read and written
        // as JSON.
        tmApiInterface.getRestTemplate().getMessageConverters().clear();
        tmApiInterface.getRestTemplate().getMessageConverters().add(new GsonHttpMessageConverter(gson));
        tmApiInterface.getRestTemplate().setInterceptors(interceptors);
        // The root URL comes from the context, so context must be set before init.
        tmApiInterface.setRootUrl(AlriZaConstants.getApiUrl(context));
    }
}
