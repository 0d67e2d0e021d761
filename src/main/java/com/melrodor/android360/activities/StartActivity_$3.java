package com.melrodor.android360.activities;

import android.view.View;

/**
 * Click handler for the demo button.
 */
class StartActivity_$3
  implements View.OnClickListener
{

  final StartActivity_ activity;

  StartActivity_$3(StartActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.startDemoActivity();
  }
}
