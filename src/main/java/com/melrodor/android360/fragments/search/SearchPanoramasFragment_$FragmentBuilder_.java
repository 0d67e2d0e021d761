package com.melrodor.android360.fragments.search;

import org.a.a.a.d_2;

public class SearchPanoramasFragment_$FragmentBuilder_ extends d_2<SearchPanoramasFragment_$FragmentBuilder_, SearchPanoramasFragment> {
	@Override
	public SearchPanoramasFragment build() {
        // Always builds the subclass so the thread-dispatching overrides take effect; the
        // arguments set on the builder become the fragment's arguments.
        SearchPanoramasFragment_ fragment_ = new SearchPanoramasFragment_();
        fragment_.setArguments(args);
        return fragment_;
	}
}
