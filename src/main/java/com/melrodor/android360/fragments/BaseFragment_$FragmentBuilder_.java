package com.melrodor.android360.fragments;

import org.a.a.a.d_2;

public class BaseFragment_$FragmentBuilder_ extends d_2<BaseFragment_$FragmentBuilder_, BaseFragment>
{

    public BaseFragment_$FragmentBuilder_()
    {
    }

    /**
     * Creates the subclass, not the base class, so the wiring above takes effect; args come from
     * the builder.
     */
    public BaseFragment build()
    {
        BaseFragment basefragment = new BaseFragment_();
        basefragment.setArguments(args);
        return basefragment;
    }
}
