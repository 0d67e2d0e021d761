/*
 * Creates a SearchPanoramasFragment_ and gives it the argument Bundle gathered through the
 * FragmentBuilder base, returning it typed as SearchPanoramasFragment.
 */
package com.melrodor.android360.fragments.search;

import org.androidannotations.api.builder.FragmentBuilder;

public class SearchPanoramasFragment_$FragmentBuilder_ extends FragmentBuilder<SearchPanoramasFragment_$FragmentBuilder_, SearchPanoramasFragment> {
	@Override
	public SearchPanoramasFragment build() {
        SearchPanoramasFragment_ fragment_ = new SearchPanoramasFragment_();
        fragment_.setArguments(args);
        return fragment_;
	}
}
