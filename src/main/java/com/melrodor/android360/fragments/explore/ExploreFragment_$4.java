/*
 * Task built on c_2 that stores an environment id and a fave count, and in execute calls the
 * fragment's superAddFav with them.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.c_2;

class ExploreFragment_$4 extends c_2 {
	final ExploreFragment_ fragment;
	final long envId;
	final int faves;

	ExploreFragment_$4(ExploreFragment_ fragment, final String name,
			final int what, final String arg, final long envId,
			final int faves) {
		super(name, what, arg);
		this.fragment = fragment;
		this.envId = envId;
		this.faves = faves;
	}

	@Override
	public void execute() {
		try {
			fragment.superAddFav(envId, faves);
		} catch (Throwable e) {
			// Any Throwable from adding the fave goes to the default uncaught-exception handler
			// with the current thread, so none escapes execute.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
					Thread.currentThread(), e);
		}
	}
}
