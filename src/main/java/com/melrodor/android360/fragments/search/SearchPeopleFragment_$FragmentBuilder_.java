/*
 * Creates a SearchPeopleFragment_ and gives it the argument Bundle gathered through the
 * FragmentBuilder base, returning it typed as SearchPeopleFragment.
 */
package com.melrodor.android360.fragments.search;

import org.androidannotations.api.builder.FragmentBuilder;

public class SearchPeopleFragment_$FragmentBuilder_ extends FragmentBuilder<SearchPeopleFragment_$FragmentBuilder_, SearchPeopleFragment> {
	@Override
	public SearchPeopleFragment build() {
        SearchPeopleFragment_ fragment_ = new SearchPeopleFragment_();
        fragment_.setArguments(args);
        return fragment_;
	}
}
