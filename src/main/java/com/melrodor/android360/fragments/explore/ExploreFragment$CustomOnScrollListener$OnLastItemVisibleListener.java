/*
 * Declares a single no-argument, no-result callback for implementing classes to supply.
 */
package com.melrodor.android360.fragments.explore;

public interface ExploreFragment$CustomOnScrollListener$OnLastItemVisibleListener {
    public void onLastItemVisible();
}
