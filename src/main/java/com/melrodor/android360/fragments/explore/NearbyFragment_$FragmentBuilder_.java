/*
 * Builds a NearbyFragment_, gives it the argument bundle held by the d_2 base class, and returns
 * it.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class NearbyFragment_$FragmentBuilder_
    extends d_2<NearbyFragment_$FragmentBuilder_, NearbyFragment>
{


    public NearbyFragment build() {
        NearbyFragment_ fragment_ = new NearbyFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }
}
