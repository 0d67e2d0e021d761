/*
 * Creates a FavesFragment_ instance and gives it the argument bundle collected in the inherited
 * args field.
 */
package com.melrodor.android360.fragments.interactions;

import org.a.a.a.d_2;

public class FavesFragment_$FragmentBuilder_
  extends d_2<FavesFragment_$FragmentBuilder_, FavesFragment>
{
  public FavesFragment build()
  {
    FavesFragment_ fragment = new FavesFragment_();
    fragment.setArguments(this.args);
    return fragment;
  }
}
