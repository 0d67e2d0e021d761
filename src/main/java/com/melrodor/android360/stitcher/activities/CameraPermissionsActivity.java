/*
 * Gets camera and storage permissions before opening the capture screen. onCreate opens the
 * capture screen at once if PERMISSIONS_CAPTURE is already granted. Otherwise it either shows an
 * explanation dialog or asks for the permissions directly. The base activity reports the answer
 * through onPermissionGranted and onPermissionDenied. A permanent denial that did not follow the
 * explanation dialog leads to a second dialog, which opens the system app-settings page, and
 * onActivityResult checks the permissions again when the user comes back. The sony_capture extra
 * decides which capture activity is started.
 */
package com.melrodor.android360.stitcher.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.utils.Logger;

public class CameraPermissionsActivity extends BaseNonSlidingActivity {

    public final static String TAG = "CameraPermissionsActivity";

    /**
     * Set to true only when the user taps allow in the explanation dialog. onPermissionDenied
     * reads it, so a denial that follows the explanation ends with a toast, not the settings
     * dialog.
     */
    private boolean isRationale = false;
    /**
     * Read from the sony_capture intent extra, false when absent; startCameraActivity uses it to
     * choose the capture class.
     */
    private boolean isSony = false;

    public void setRationale(boolean isRationale){
        this.isRationale = isRationale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isSony = intent.getBooleanExtra("sony_capture",false);

        // finish() runs right after the capture activity starts, so this screen never stays open
        // behind it.
        if (hasPermissions(PERMISSIONS_CAPTURE)) {
            startCameraActivity();
            finish();
        }else {
            // The explanation dialog is shown if either permission needs a rationale; if neither
            // does, the system prompt comes up directly.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,(Manifest.permission.CAMERA))||ActivityCompat.shouldShowRequestPermissionRationale(this,(Manifest.permission.WRITE_EXTERNAL_STORAGE)))
                showPermissionDialog();
            else
                requestPermissions(PERMISSIONS_CAPTURE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    private void showPermissionDialog() {
        DialogFragment fragment = new PermissionDialogFragment();
        fragment.setCancelable(false);
        // If the base helper reports that the dialog could not be shown, the user is told the
        // permissions were not granted and the activity closes, so it is never left with no UI.
        if(!showDialogFragment(fragment,"PermissionDialogFragment")) {
            showAlriZaToast(getString(R.string.permissions_not_granted));
            finish();
        }
    }

    private void showSettingsDialog() {
        DialogFragment fragment = new SettingsDialogFragment();
        fragment.setCancelable(false);
        if (!showDialogFragment(fragment, "SettingsDialogFragment")) {
            showAlriZaToast(getString(R.string.permissions_not_granted));
            finish();
        }
    }


    public static class PermissionDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.allow_p360_the_following_permissions));
            builder.setMessage(Html.fromHtml(getString(R.string.capture_permission_desc)));
            builder.setPositiveButton(getString(R.string.allow),
                    new DialogInterface.OnClickListener() {
                        // setRationale(true) must run before the request, because the denial
                        // callback that follows reads the flag to decide between a toast and the
                        // settings dialog.
                        public void onClick(DialogInterface dialog, int id) {
                            ((CameraPermissionsActivity)getActivity()).setRationale(true);
                            ((BaseNonSlidingActivity)getActivity()).requestPermissions(BaseNonSlidingActivity.PERMISSIONS_CAPTURE);
                        }
                    });
            builder.setNegativeButton(getString(R.string.deny), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((BaseNonSlidingActivity)getActivity()).showAlriZaToast(getString(R.string.permissions_not_granted));
                    getActivity().finish();
                }
            });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    public static class SettingsDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.allow_p360_the_following_permissions);
            // The settings dialog shows the same permission text as the rationale dialog, followed
            // by instructions for turning the permissions on in app settings.
            builder.setMessage(Html.fromHtml(getString(R.string.capture_permission_desc) + getString(R.string.to_enable_this_click_app_settings_below_and_activate_camera_storage_under_the_permissions_menu)));
            builder.setPositiveButton(R.string.allow_p360_the_following_permissions,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // A package: URI built from this app's own package name opens the
                            // system details page for this app. The result comes back to
                            // onActivityResult under request code 10.
                            Intent details = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            details.addCategory(Intent.CATEGORY_DEFAULT);
                            getActivity().startActivityForResult(details, 10);
                        }
                    });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ((BaseNonSlidingActivity)getActivity()).showAlriZaToast(getString(R.string.permissions_not_granted));
                    getActivity().finish();
                }
            });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions, int[] results) {
        super.onPermissionDenied(permissions, results);
        // Example: CAMERA permanently denied and isRationale false leads to the settings dialog;
        // the same denial right after the explanation dialog (isRationale true) leads to a toast
        // and finish instead.
        if ((isPermanentlyDenied(Manifest.permission.CAMERA) || isPermanentlyDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) && !isRationale) {
            // Posting to mHandler shows the dialog in a later message, not inside the permission
            // callback itself.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showSettingsDialog();
                }
            });
        }else{
            showAlriZaToast(getString(R.string.permissions_not_granted));
            finish();
        }
    }

    @Override
    public void onPermissionGranted(String[] permissions, int[] results) {
        super.onPermissionGranted(permissions, results);
        startCameraActivity();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG,"onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
        // The request and result codes are only logged; what decides the outcome is the permission
        // state after the user returns from settings.
        if (hasPermissions(BaseNonSlidingActivity.PERMISSIONS_CAPTURE)) {
            startCameraActivity();
        }else
            showAlriZaToast(getString(R.string.permissions_not_granted));

        // The activity finishes in both branches, whether or not the capture screen was started.
        finish();
    }

    /**
     * The capture class is chosen by isSony; overridePendingTransition(0, 0) turns off the
     * transition animation for the switch.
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

}
