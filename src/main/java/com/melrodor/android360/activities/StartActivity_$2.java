package com.melrodor.android360.activities;

import android.view.View;

/**
 * Click handler for the camera button.
 */
class StartActivity_$2
  implements View.OnClickListener
{

  final StartActivity_ activity;

  StartActivity_$2(StartActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.startCameraActivity();
  }
}
