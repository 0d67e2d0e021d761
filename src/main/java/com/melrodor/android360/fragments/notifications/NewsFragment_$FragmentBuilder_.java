/*
 * Makes a NewsFragment by creating a NewsFragment_ and setting the inherited args as its
 * arguments.
 */
package com.melrodor.android360.fragments.notifications;

import org.a.a.a.d_2;

public class NewsFragment_$FragmentBuilder_
    extends d_2<NewsFragment_$FragmentBuilder_, NewsFragment>
{


    public NewsFragment build() {
        NewsFragment_ fragment_ = new NewsFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }
}
