/*
 * Builds a PlaceFragment_ whose arguments are the Bundle collected in the inherited d_2 builder
 * state.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class PlaceFragment_$FragmentBuilder_ extends d_2<PlaceFragment_$FragmentBuilder_, PlaceFragment>
{
  public PlaceFragment build()
  {
    PlaceFragment_ fragment = new PlaceFragment_();
    fragment.setArguments(this.args);
    return fragment;
  }
}
