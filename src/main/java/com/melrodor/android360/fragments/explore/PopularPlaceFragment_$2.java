/*
 * Runnable holding one text string; when run it hands the text to the fragment's
 * superShowAlriZaToast, the base implementation.
 */
package com.melrodor.android360.fragments.explore;

class PopularPlaceFragment_$2 implements Runnable {
	final com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment;
	final String text;

	PopularPlaceFragment_$2(com.melrodor.android360.fragments.explore.PopularPlaceFragment_ fragment, final String  text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public void run() {
		fragment.superShowAlriZaToast(text);
	}
}
