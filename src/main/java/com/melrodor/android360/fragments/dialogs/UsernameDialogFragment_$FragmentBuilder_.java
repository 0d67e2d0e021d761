/*
 * Creates a UsernameDialogFragment_, attaches the builder's args bundle as its fragment arguments
 * and returns it typed as the base class.
 */
package com.melrodor.android360.fragments.dialogs;

import org.a.a.a.d_2;

public class UsernameDialogFragment_$FragmentBuilder_
    extends d_2<UsernameDialogFragment_$FragmentBuilder_, UsernameDialogFragment>
{


    public UsernameDialogFragment build() {
        UsernameDialogFragment_ fragment_ = new UsernameDialogFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }

}
