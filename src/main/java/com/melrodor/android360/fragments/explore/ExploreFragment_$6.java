/*
 * Task built on c_2 that stores one AdAnalytics object, and in execute passes it to the fragment's
 * superPostFeaturedAdAnalytics.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.models.AdAnalytics;

import org.a.a.c_2;

class ExploreFragment_$6 extends c_2 {
	final ExploreFragment_ fragment;
	final AdAnalytics analytics;

	ExploreFragment_$6(ExploreFragment_ fragment, final String name,
			final int what, final String arg, final AdAnalytics analytics) {
		super(name, what, arg);
		this.fragment = fragment;
		this.analytics = analytics;
	}

	@Override
	public void execute() {
		try {
			fragment.superPostFeaturedAdAnalytics(analytics);
		} catch (Throwable e) {
			// Any Throwable from posting the featured analytics goes to the default
			// uncaught-exception handler with the current thread, so none escapes execute.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
					Thread.currentThread(), e);
		}
	}
}
