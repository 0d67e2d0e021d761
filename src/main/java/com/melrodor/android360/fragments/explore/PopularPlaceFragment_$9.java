/*
 * Task holding an environment id and fave count; execute calls superAddFav so the base add runs,
 * not the override that created this task.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.c_2;

class PopularPlaceFragment_$9 extends c_2 {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;
	final long envId;
	final int faves;

	PopularPlaceFragment_$9(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment, String  id, int  delay, String  serial, long  envId, final int faves) {
		super(id, delay, serial);
		this.fragment = fragment;
		this.envId = envId;
		this.faves = faves;
	}

	@Override
	public void execute() {
		// A Throwable is passed to the default uncaught-exception handler instead of leaving
		// execute.
		try {
			fragment.superAddFav(envId, faves);
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
