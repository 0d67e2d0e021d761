/*
 * Creates a SignupDialogFragment_, attaches the builder's args bundle as its fragment arguments
 * and returns it typed as the base class.
 */
package com.melrodor.android360.fragments.dialogs;

import org.a.a.a.d_2;

public class SignupDialogFragment_$FragmentBuilder_
    extends d_2<SignupDialogFragment_$FragmentBuilder_, SignupDialogFragment>
{


    public SignupDialogFragment build() {
        SignupDialogFragment_ fragment_ = new SignupDialogFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }

}
