/*
 * Warns the user once about missing motion sensors before opening the capture screen. onCreate
 * asks the package manager whether a compass is present and shows one of two non-cancelable
 * dialogs with different text. Tapping OK in either dialog posts an analytics event tagged compass
 * or manual, sets the is_sensor_alert_shown preference, starts the capture activity and closes
 * this one. If the dialog cannot be shown, the activity sets the same preference and starts
 * capture without posting analytics.
 */
package com.melrodor.android360.stitcher.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.features.AppConfig;
import app.features.PrefsStore;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;

public class CameraSensorAlertActivity extends BaseNonSlidingActivity {

    private static final String TAG = "CameraSensorAlertActivity";
    /**
     * Read from the sony_capture extra, false by default, and used only to pick the capture class.
     */
    private boolean isSony = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isSony = intent.getBooleanExtra("sony_capture",false);

        // Whether a compass is present decides which dialog text the user sees; both paths end by
        // starting the same capture activity.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)){
            showCompassDialog();
        }else {
            showManualModeDialog();
        }

    }

    private void showCompassDialog() {
        DialogFragment fragment = new CompassDialogFragment();
        fragment.setCancelable(false);
        // When the base helper reports that the dialog could not be shown, the flow skips the
        // dialog but still records the alert as shown, so it reaches the same end state as tapping
        // OK.
        if(!showDialogFragment(fragment,"CompassDialogFragment")) {
            // Setting is_sensor_alert_shown to true records that the user has passed this alert.
            prefs.putBoolean("is_sensor_alert_shown", true);
            startCameraActivity();
            finish();
        }
    }

    private void showManualModeDialog() {
        DialogFragment fragment = new ManualModeDialogFragment();
        fragment.setCancelable(false);
        if(!showDialogFragment(fragment,"ManualModeDialogFragment")) {
            prefs.putBoolean("is_sensor_alert_shown", true);
            startCameraActivity();
            finish();
        }
    }

    /**
     * Works the same way as the permission screen's method: it picks CaptureSonyActivity when
     * isSony is true, otherwise CaptureActivity, and starts it with no transition animation.
     */
    public void startCameraActivity(){
        Intent intent = new Intent();
        Class cls = CaptureActivity.class;
        if(isSony)
            cls = CaptureSonyActivity.class;

        intent.setClass(getApplicationContext(), cls);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }



    public static class CompassDialogFragment extends DialogFragment {
        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(Html.fromHtml(getString(R.string.gyro_missing)));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        // The steps run in this order: log analytics, store the flag, start
                        // capture, and then finish the host activity. The cast means the dialog
                        // works only when its host is a CameraSensorAlertActivity.
                        public void onClick(DialogInterface dialog, int id) {
                            ((BaseNonSlidingActivity)getActivity()).postAnalytics(new AppAnalytics("capture","sensor_alert","compass", AppConfig.cachedEmail));
                            // This dialog writes the flag through PrefsStore.getInstance with the
                            // fragment's context, while the activity's fallback path writes it
                            // through its own prefs field.
                            PrefsStore.getInstance(getContext()).putBoolean("is_sensor_alert_shown", true);
                            ((CameraSensorAlertActivity)getActivity()).startCameraActivity();
                            getActivity().finish();
                        }
                    });

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    public static class ManualModeDialogFragment extends DialogFragment {
        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(Html.fromHtml(getString(R.string.gyro_compass_missing)));
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        // Same sequence as the compass dialog, but the analytics event is labelled
                        // manual.
                        public void onClick(DialogInterface dialog, int id) {
                            ((BaseNonSlidingActivity)getActivity()).postAnalytics(new AppAnalytics("capture","sensor_alert","manual", AppConfig.cachedEmail));
                            PrefsStore.getInstance(getContext()).putBoolean("is_sensor_alert_shown", true);
                            ((CameraSensorAlertActivity)getActivity()).startCameraActivity();
                            getActivity().finish();
                        }
                    });

            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

}
