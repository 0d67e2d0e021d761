/*
 * Task holding one AdAnalytics value; execute passes it to superPostFeaturedAdAnalytics, reaching
 * the base method rather than the override that built this task.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.models.AdAnalytics;

import org.a.a.c_2;

class PopularPlaceFragment_$12 extends c_2 {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;
	final AdAnalytics analytics;

	PopularPlaceFragment_$12(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment, String  id, int  delay, String  serial, final AdAnalytics analytics) {
		super(id, delay, serial);
		this.fragment = fragment;
		this.analytics = analytics;
	}

	@Override
	public void execute() {
		// Any Throwable goes to the default uncaught-exception handler instead of propagating out
		// of execute.
		try {
			fragment.superPostFeaturedAdAnalytics(analytics);
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
