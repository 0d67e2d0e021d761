/*
 * Builds a CommentsFragment by creating the CommentsFragment_ subclass and setting the inherited
 * args as its fragment arguments before returning it to the caller.
 */
package com.melrodor.android360.fragments.interactions;

import org.a.a.a.d_2;

public class CommentsFragment_$FragmentBuilder_
    extends d_2<CommentsFragment_$FragmentBuilder_, com.melrodor.android360.fragments.interactions.CommentsFragment>
{


    @Override
    public com.melrodor.android360.fragments.interactions.CommentsFragment build() {
        CommentsFragment_ fragment_ = new CommentsFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }

}
