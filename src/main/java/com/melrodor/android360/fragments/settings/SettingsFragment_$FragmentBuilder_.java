/*
 * Builds a SettingsFragment_ and gives it the args bundle gathered through the inherited d_2
 * methods.
 */
package com.melrodor.android360.fragments.settings;

import org.a.a.a.d_2;

public class SettingsFragment_$FragmentBuilder_
    extends d_2<SettingsFragment_$FragmentBuilder_, SettingsFragment>
{



    public SettingsFragment build() {
        SettingsFragment_ fragment_ = new SettingsFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }

}
