/*
 * Builder returned by FollowingFragment_.builder(); build creates a FollowingFragment_ and
 * attaches the builder's args bundle as its arguments.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class FollowingFragment_$FragmentBuilder_ extends d_2<FollowingFragment_$FragmentBuilder_, FollowingFragment>
{


    @Override
    public FollowingFragment build() {
        FollowingFragment_ fragment_ = new FollowingFragment_();
        // Callers get the overriding subclass, typed as FollowingFragment.
        fragment_.setArguments(args);
        return fragment_;
    }

}
