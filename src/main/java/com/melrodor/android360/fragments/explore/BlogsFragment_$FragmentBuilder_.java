/*
 * Creates a BlogsFragment_ and attaches the args bundle inherited from d_2, so callers receive the
 * subclass with arguments set.
 */
package com.melrodor.android360.fragments.explore;

import org.a.a.a.d_2;

public class BlogsFragment_$FragmentBuilder_ extends d_2<BlogsFragment_$FragmentBuilder_, BlogsFragment>
{

    public BlogsFragment_$FragmentBuilder_()
    {
    }

    public BlogsFragment build()
    {
        BlogsFragment blogsfragment = new BlogsFragment_();
        blogsfragment.setArguments(args);
        return blogsfragment;
    }
}
