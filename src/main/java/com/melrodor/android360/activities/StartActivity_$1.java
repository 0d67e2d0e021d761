package com.melrodor.android360.activities;

import android.view.View;

/**
 * Click handler that sends the offline-start button to onClickLogin.
 */
class StartActivity_$1
  implements View.OnClickListener
{

  final StartActivity_ activity;

  StartActivity_$1(StartActivity_ activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onClickLogin();
  }
}
