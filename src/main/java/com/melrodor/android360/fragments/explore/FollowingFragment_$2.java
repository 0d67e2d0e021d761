/*
 * Posted by showAlriZaToast so that the base showAlriZaToast runs on the main thread with the text
 * captured at call time.
 */
package com.melrodor.android360.fragments.explore;

class FollowingFragment_$2
    implements Runnable
{

    FollowingFragment_$2(FollowingFragment_ fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        fragment.superShowAlriZaToast(text);
    }

    final FollowingFragment_ fragment;
    final String text;
}
