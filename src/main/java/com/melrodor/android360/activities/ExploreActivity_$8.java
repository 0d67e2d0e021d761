/*
 * Runnable that captures an ExploreActivity_ and a list, and when run hands both unchanged to
 * ExploreActivity_.access$701, whenever its runner executes it.
 */
package com.melrodor.android360.activities;

import java.util.ArrayList;

class ExploreActivity_$8
  implements Runnable
{

  final ExploreActivity_ activity;
  final ArrayList notifications;

  ExploreActivity_$8(ExploreActivity_ exploreactivity_, ArrayList arraylist)
  {
    activity = exploreactivity_;
    notifications = arraylist;
  }

  @Override
  public void run()
  {
    ExploreActivity_.access$701(activity, notifications);
  }
}
