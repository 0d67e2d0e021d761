/*
 * Task with no data of its own whose execute runs the base loadCachedActivities through
 * superLoadCachedActivities.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.c_2;

class PopularPlaceFragment_$13 extends c_2 {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;

	PopularPlaceFragment_$13(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment, String  id, int  delay, String  serial) {
		super(id, delay, serial);
		this.fragment = fragment;
	}

	@Override
	public void execute() {
		// A Throwable is sent to the default uncaught-exception handler rather than escaping.
		try {
			fragment.superLoadCachedActivities();
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
