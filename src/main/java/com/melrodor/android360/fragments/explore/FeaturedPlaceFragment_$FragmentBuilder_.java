/*
 * Builder whose build creates a FeaturedPlaceFragment_, not the plain FeaturedPlaceFragment, and
 * gives it the Bundle held in the inherited args field before returning it.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class FeaturedPlaceFragment_$FragmentBuilder_ extends d_2<FeaturedPlaceFragment_$FragmentBuilder_, FeaturedPlaceFragment> {

    @Override
    public FeaturedPlaceFragment build() {
        FeaturedPlaceFragment_ fragment_ = new FeaturedPlaceFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }
}
