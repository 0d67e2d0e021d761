/*
 * Holds the REST interface for the analytics service, which is injected into the bean, and hands
 * it out through client(); init() runs after injection and does nothing.
 */
package com.alriza.analytics;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.rest.RestService;

@EBean
public class AnalyticsApiClient {

	@RestService
	public AnalyticsApiInterface analyticsApiInterface;
	
	@AfterInject
	public void init() {
	}
	
	public AnalyticsApiInterface client() {
		return analyticsApiInterface;
	}

}
