/*
 * Runnable that asks the fragment for its unread count with false, started on a new thread once
 * the ads response is processed.
 */
package com.melrodor.android360.fragments.explore;

class PlaceFragment$9$1 implements Runnable
{
            final PlaceFragment$9 callback;

            PlaceFragment$9$1(PlaceFragment$9 callback) {
              this.callback = callback;
            }

            public void run() {
              callback.fragment.getUnreadCount(false);
            }
}
