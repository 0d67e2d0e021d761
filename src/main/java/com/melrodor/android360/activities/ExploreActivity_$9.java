/*
 * Runnable that holds an ExploreActivity_ and, when run, passes it to ExploreActivity_.access$801.
 */
package com.melrodor.android360.activities;

class ExploreActivity_$9
  implements Runnable
{

  final ExploreActivity_ activity;

  ExploreActivity_$9(ExploreActivity_ exploreactivity_)
  {
    activity = exploreactivity_;
  }

  @Override
  public void run()
  {
    ExploreActivity_.access$801(activity);
  }
}
