/*
 * Stand-in for the Sony Camera Add-on SDK's CapturingModeSelector (the pull-down of the capturing
 * modes of the Sony camera app), which is not served and needs a Sony device. Here the only mode
 * is the one the selector is opened with: open() lists it in the container, a tap on it selects it.
 */
package com.sonymobile.camera.addon.capturingmode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CapturingModeSelector {

    public interface OnModeSelectListener {
        void onModeSelect(String modeName);
    }

    public interface OnModeFinishListener {
        void onModeFinish();
    }

    private final Activity mActivity;
    private ViewGroup mContainer;
    private OnModeSelectListener mSelectListener;
    private OnModeFinishListener mFinishListener;
    private TextView mModeView;

    public CapturingModeSelector(Activity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
    }

    public void setOnModeSelectListener(OnModeSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnModeFinishListener(OnModeFinishListener listener) {
        mFinishListener = listener;
    }

    public void open(final String modeName) {
        if (mContainer == null || isOpened())
            return;
        mModeView = new TextView(mActivity);
        mModeView.setText(modeName);
        mModeView.setTextColor(0xFFFFFFFF);
        mModeView.setBackgroundColor(0xC0000000);
        mModeView.setPadding(32, 32, 32, 32);
        mModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null)
                    mSelectListener.onModeSelect(modeName);
            }
        });
        mContainer.addView(mModeView);
    }

    public void close() {
        if (isOpened())
            mContainer.removeView(mModeView);
        mModeView = null;
    }

    public boolean isOpened() {
        return mModeView != null && mModeView.getParent() != null;
    }

    public void release() {
        close();
        mContainer = null;
        mSelectListener = null;
        mFinishListener = null;
    }
}
