/*
 * Builds an AppUpdatesFragment by creating the AppUpdatesFragment_ subclass and giving it the args
 * Bundle held by AndroidAnnotations' FragmentBuilder as its fragment arguments.
 */
package com.melrodor.android360.fragments.notifications;

import org.androidannotations.api.builder.FragmentBuilder;

public class AppUpdatesFragment_$FragmentBuilder_
    extends FragmentBuilder<AppUpdatesFragment_$FragmentBuilder_, com.melrodor.android360.fragments.notifications.AppUpdatesFragment>
{


    @Override
    public com.melrodor.android360.fragments.notifications.AppUpdatesFragment build() {
        AppUpdatesFragment_ fragment_ = new AppUpdatesFragment_();
        fragment_.setArguments(args);
        return fragment_;
    }

}
