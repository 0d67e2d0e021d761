/*
 * Builder from MainFragment_.builder(); build makes a MainFragment_ carrying the builder's args
 * bundle, so callers get the subclass typed as MainFragment.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class MainFragment_$FragmentBuilder_ extends d_2<MainFragment_$FragmentBuilder_, MainFragment>
{


    @Override
    public MainFragment build() {
        MainFragment_ fragment_ = new MainFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }

}
