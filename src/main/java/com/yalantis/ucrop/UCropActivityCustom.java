package com.yalantis.ucrop;

import android.os.Bundle;

/**
 * The app's crop screen for panorama slices. With "SquareCrop" the crop is a whole number of
 * squares (one per grid column), so every slice posts as a square; with "AutoCrop" the crop is
 * made at once at the preselected ratio, without waiting for the user.
 */
public class UCropActivityCustom extends UCropActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when super.onCreate has already finished the screen.
        if (!isFinishing() && getIntent().getBooleanExtra("com.melrodor.android360.AutoCrop", false))
            cropAndSaveImage();
    }

    @Override
    protected float getTargetAspectRatio() {
        float ratio = super.getTargetAspectRatio();
        // Rounds to whole squares, at least one: 2.6 gives 3, 0.4 gives 1.
        if (getIntent().getBooleanExtra("com.melrodor.android360.SquareCrop", false))
            return Math.max(1, Math.round(ratio));
        return ratio;
    }
}
