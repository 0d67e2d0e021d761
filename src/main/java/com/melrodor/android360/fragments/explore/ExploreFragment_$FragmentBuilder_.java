/*
 * Builder whose build method creates an ExploreFragment_ and gives it the inherited args bundle as
 * its arguments.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class ExploreFragment_$FragmentBuilder_ extends
		d_2<ExploreFragment_$FragmentBuilder_, ExploreFragment> {
	@Override
	public ExploreFragment build() {
		ExploreFragment_ fragment_ = new ExploreFragment_();
		fragment_.setArguments(args);
		return fragment_;
	}
}
