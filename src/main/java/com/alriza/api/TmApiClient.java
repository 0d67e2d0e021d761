/*
 * Wraps the main REST interface. After injection it installs the auth header interceptor on the
 * interface's RestTemplate and points it at the configured API URL. Callers then fetch the
 * interface through client(), optionally logging which caller and call asked for it.
 */
package com.alriza.api;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;

@EBean
public class TmApiClient {

	@RestService
	public TmApiInterface tmApiInterface;
	
	@Bean
	public ApiAuthHeaderInterceptor apiAuthHeaderInterceptor;
	
	
	
	@AfterInject
	public void init() {
		// The new list replaces any interceptors already on the template, so only the auth
		// interceptor remains.
		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(apiAuthHeaderInterceptor);
        tmApiInterface.getRestTemplate().setInterceptors(interceptors);
        // The root URL is read each time init runs, so the value current at injection is the one
        // used.
        tmApiInterface.setRootUrl(AlriZaConstants.getApiUrl());
	}
	
	public TmApiInterface client() {
		return tmApiInterface;
	}
	
	/**
	 * Logs the caller tag and call name, then returns the same interface as client().
	 */
	public TmApiInterface client(String TAG, String API) {
        Logger.d("TmApiClient", TAG+" "+API);
		return tmApiInterface;
	}
	
	public void setClient(TmApiInterface tmApiInterface) {
	    this.tmApiInterface = tmApiInterface;
	}

}
