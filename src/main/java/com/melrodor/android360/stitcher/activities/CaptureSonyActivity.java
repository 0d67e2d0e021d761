/*
 * A capture screen that extends CaptureActivity and adds a pull-down mode selector from the camera
 * add-on library. onCreate sets the isSony flag before the parent runs, then reads the launch mode
 * name from the intent extras. initializeResources first checks that the add-on class can be
 * loaded, then builds the selector in its container and wires up its listeners and the mode
 * button. Opening the selector hides stitcherFrame; choosing a mode or pressing back closes the
 * selector and shows the frame again. The selector's finish event closes the activity, and
 * onDestroy releases the selector.
 */
package com.melrodor.android360.stitcher.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sonymobile.camera.addon.capturingmode.CapturingModeSelector;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

public class CaptureSonyActivity extends CaptureActivity {

    public static final String TAG = "CaptureSonyActivity";

    private boolean isSelectorModeLandscape = false;
    private CapturingModeSelector mCapturingModeSelector;
    private ImageButton modeButton;
    private String capture360ModeName;

    @Override
    protected int getStartButtonDrawableId(){
        // The start button and its disabled state both use the same photo icon.
        return R.drawable.cam_capture_button_photo_icn;
    }

    @Override
    protected int getStartButtonDisabledDrawableId(){
        return R.drawable.cam_capture_button_photo_icn;
    }

    @Override
    protected int getStopButtonDrawableId(){
        return R.drawable.cam_stop_button_photo_icn;
    }

    @TargetApi(14)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // isSony is assigned before super.onCreate so the flag is already true while the parent's
        // onCreate runs.
        isSony = true;

        super.onCreate(savedInstanceState);

        // Get launch capturing mode name
        Bundle extras = getIntent().getExtras();
        // The launch mode name comes from the add-on's CAPTURING_MODE extra when the activity was
        // started with extras.
        if (extras != null) {
            capture360ModeName = extras
                    .getString("com.sonymobile.camera.addon.intent.extra.CAPTURING_MODE");
        }

        // The application initial capturing mode
        if (capture360ModeName == null) {
            // With no extra, the selector is opened on the mode named by
            // R.string.model_selector_name.
            capture360ModeName = getString(R.string.model_selector_name);
        }

        // Dim the system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }


    @Override
    protected void setCaptureContent(){
        setContentView(R.layout.activity_stitcher_sony);
    }

    @Override
    protected void initializeResources() {
        super.initializeResources();

        try {
            // This line of code, loading library class
            // CapturingModeSelector, is the strict minimum to know if the
            // library exists.
            Class.forName("com.sonymobile.camera.addon.capturingmode.CapturingModeSelector");

            ViewGroup capturingModeSelectorContainer = (ViewGroup) findViewById(R.id.modeselector_container);
            // Initialize the modeselector.
            mCapturingModeSelector = new CapturingModeSelector(this, capturingModeSelectorContainer);
            mCapturingModeSelector
                    .setOnModeSelectListener(new OnCapturingModeSelectListener());
            mCapturingModeSelector
                    .setOnModeFinishListener(new OnCapturingModeFinishListener());
        } catch (ClassNotFoundException e) {
            Logger.e("CAMERAADDON", "Camera add-on library not found. "
                    + "Handle the exception, eg. finish the activity.");
            e.printStackTrace();
            finish();
        } catch (java.lang.SecurityException e) {
            Logger.e("CAMERAADDON", "Camera add-on permission not granted. "
                    + "Handle the exception.");
            e.printStackTrace();
            finish();
        }

        // Capture Selector code
        modeButton = (ImageButton) findViewById(R.id.capturing_mode_selector);
        modeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onCapturingModeSelectorOpen(arg0);
            }
        });
    }

    @Override
    protected void updatePreCaptureUI(){
        super.updatePreCaptureUI();
    }

    @Override
    public void onResume(){
        super.onResume();

        AlriZa360App.trackScreen(this,TAG);
        Logger.d(TAG,"onResume called");
    }

    @Override
    public void onBackPressed() {
        // If opened pull down element
        if (mCapturingModeSelector != null && mCapturingModeSelector.isOpened()) {
            // Close pull down element
            mCapturingModeSelector.close();
            stitcherFrame.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void hideNonCaptureLayout() {
        super.hideNonCaptureLayout();

        // The mode button is hidden with the parent's non-capture UI and shown again with it, so
        // it is not reachable during capture.
        modeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void showNonCaptureLayout() {
        super.showNonCaptureLayout();

        modeButton.setVisibility(View.VISIBLE);
    }

    // Sony Element
    public void onCapturingModeSelectorOpen(View v) {
        // Open pull down element
        if (mCapturingModeSelector != null) {
            mCapturingModeSelector.open(capture360ModeName);
        }
        // stitcherFrame is hidden while the selector is open; onModeSelect and onBackPressed make
        // it visible again.
        stitcherFrame.setVisibility(View.INVISIBLE);
    }

    private class OnCapturingModeSelectListener implements
            CapturingModeSelector.OnModeSelectListener {
        /**
         * Called when user select one of the modes from the modes in
         * pull down element.
         *
         * @param modeName
         *            chose mode name
         */
        public void onModeSelect(String modeName) {
            // Choosing any mode closes the pull-down and shows the frame; the chosen modeName is
            // not used here.
            if (mCapturingModeSelector != null) {
                mCapturingModeSelector.close();
            }
            stitcherFrame.setVisibility(View.VISIBLE);
        }
    }

    private class OnCapturingModeFinishListener implements
            CapturingModeSelector.OnModeFinishListener {
        public void onModeFinish() {
            Logger.d(TAG,"onModefinish called");
            // The add-on calls onModeFinish to end this mode, and the activity finishes in
            // response.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release a pull down component and its resources
        if (mCapturingModeSelector != null) {
            mCapturingModeSelector.release();
            // Clearing the field after release() makes the null checks in onBackPressed and
            // onCapturingModeSelectorOpen skip the released selector.
            mCapturingModeSelector = null;
        }

    }

}
