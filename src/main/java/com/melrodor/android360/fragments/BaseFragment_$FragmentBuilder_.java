/*
 * Builds a BaseFragment_ for callers, attaching the args bundle collected by the FragmentBuilder
 * base in build so the fragment is returned with its arguments already set.
 */
package com.melrodor.android360.fragments;

import org.androidannotations.api.builder.FragmentBuilder;

public class BaseFragment_$FragmentBuilder_ extends FragmentBuilder<BaseFragment_$FragmentBuilder_, BaseFragment>
{

    public BaseFragment_$FragmentBuilder_()
    {
    }

    public BaseFragment build()
    {
        BaseFragment basefragment = new BaseFragment_();
        basefragment.setArguments(args);
        return basefragment;
    }
}
