package com.melrodor.android360.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.api.TmApiDebugClient;

import app.fragments.HelpVideoDialogFragment;

/**
 * The capture help as a screen of its own: the help video dialog (tips, then the video saved by
 * HelpVideoDownloadService, or streamed while it isn't), closed with the screen.
 */
public class HelpVideoActivity extends BaseNonSlidingActivity implements DialogInterface.OnDismissListener {

    private static final String TAG = "HelpVideoActivity";

    public TmApiDebugClient tmApiDebug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            showDialogFragment(new HelpVideoDialogFragment(), TAG);
        sendScreenView();
        postAnalytics(new AppAnalytics("capture", "help_video",
                getIntent().getBooleanExtra("sony_capture", false) ? "sony" : "standard", deviceId));
    }

    public void sendScreenView() {
        AlriZa360App.trackScreen(this, TAG);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}
