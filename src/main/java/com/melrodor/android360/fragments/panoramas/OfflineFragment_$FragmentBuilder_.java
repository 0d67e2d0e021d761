/*
 * Builds an OfflineFragment_ instance and hands it the argument Bundle collected by the inherited
 * d_2 builder.
 */
package com.melrodor.android360.fragments.panoramas;

import org.a.a.a.d_2;

public class OfflineFragment_$FragmentBuilder_ extends d_2<OfflineFragment_$FragmentBuilder_, OfflineFragment> {

    @Override
    public OfflineFragment build() {
        OfflineFragment_ fragment_ = new OfflineFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }
}
