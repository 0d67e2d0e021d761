/*
 * Builds a PopularFragment_ instance and attaches the builder's accumulated args bundle as its
 * fragment arguments.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class PopularFragment_$FragmentBuilder_
  extends d_2<PopularFragment_$FragmentBuilder_, PopularFragment>
{
  public PopularFragment build()
  {
    PopularFragment fragment = new PopularFragment_();
    fragment.setArguments(this.args);
    return fragment;
  }
}
