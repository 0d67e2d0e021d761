/*
 * Builds a FollowersFragment_ rather than a plain FollowersFragment and attaches the inherited
 * args bundle as its arguments.
 */
package com.melrodor.android360.fragments.connections;

import org.a.a.a.d_2;

public class FollowersFragment_$FragmentBuilder_
    extends d_2<FollowersFragment_$FragmentBuilder_, FollowersFragment>
{


    @Override
    public FollowersFragment build() {
        FollowersFragment_ fragment_ = new FollowersFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }

}
