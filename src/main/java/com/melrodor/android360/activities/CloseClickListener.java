/*
 * Finishes WhatsNewActivity when the view it is set on is clicked, which closes the screen.
 */
package com.melrodor.android360.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final WhatsNewActivity activity;

    CloseClickListener(WhatsNewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.finish();
    }
}
