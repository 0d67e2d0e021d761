/*
 * Builder whose build creates the PopularPlaceFragment_ subclass, not the base type it returns,
 * and attaches the inherited args as its arguments.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class PopularPlaceFragment_$FragmentBuilder_
    extends d_2<PopularPlaceFragment_$FragmentBuilder_,
        PopularPlaceFragment>
{


    @Override
    public PopularPlaceFragment build() {
        PopularPlaceFragment_ fragment_ = new PopularPlaceFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }

}
