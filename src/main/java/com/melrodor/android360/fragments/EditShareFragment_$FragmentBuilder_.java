/*
 * Creates an EditShareFragment_ and attaches the args bundle inherited from d_2, so callers
 * receive the subclass with its arguments already set.
 */
package com.melrodor.android360.fragments;

import org.a.a.a.d_2;

public class EditShareFragment_$FragmentBuilder_ extends d_2<EditShareFragment_$FragmentBuilder_, EditShareFragment>
{

    public EditShareFragment_$FragmentBuilder_()
    {
    }

    public EditShareFragment build()
    {
        EditShareFragment editsharefragment = new EditShareFragment_();
        editsharefragment.setArguments(args);
        return editsharefragment;
    }
}
