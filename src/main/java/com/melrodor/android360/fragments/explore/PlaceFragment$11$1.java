/*
 * Runnable that asks the fragment for its unread count, passing false, once started on its own
 * thread.
 */
package com.melrodor.android360.fragments.explore;

class PlaceFragment$11$1 implements Runnable
{
    final PlaceFragment$11 callback;

    PlaceFragment$11$1(PlaceFragment$11 callback) {
      this.callback = callback;
    }

    public void run() {
      callback.fragment.getUnreadCount(false);
    }
}
