/*
 * Builds its screen in code (the planet image above a share button), then decodes the panorama at
 * the data uri's path, hands it to PlutoMakerNative and shows the planet it returns. sharePlanet
 * later writes that planet to a new JPEG in the app's storage directory and passes the file to the
 * share sheet. The plutoMaker field is the only state the two share, and it stays null when
 * onCreate finishes early.
 */
package com.melrodor.android360.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.ShareUtils;
import com.melrodor.android360.utils.pluto.PlutoMakerNative;

import java.io.File;

/**
 * Tiny planet: turns the panorama of the intent's data uri into a planet, shows it, and shares it
 * as an image (ShareActivity.modeName 2, "pluto").
 */
public class PlutoActivity extends BaseNonSlidingActivity {

    private static final String TAG = "PlutoActivity";
    /**
     * Used for both entries of the output size, so the planet is always square: 1080 by 1080.
     */
    private static final int OUTPUT_SIZE = 1080;

    private PlutoMakerNative plutoMaker;
    private ImageView planetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        planetView = new ImageView(this);
        planetView.setAdjustViewBounds(true);
        Button share = new Button(this);
        share.setText(R.string.share_with);
        share.setOnClickListener(v -> sharePlanet());
        layout.addView(planetView);
        layout.addView(share);
        setContentView(layout);

        // Without a data uri there is nothing to decode. The early return leaves plutoMaker null,
        // and sharePlanet checks for that.
        if (getIntent().getData() == null) {
            showAlriZaToast(getString(R.string.something_went_wrong));
            finish();
            return;
        }
        // Decodes the file sampled toward 2048 by 1024 rather than at full size.
        Bitmap panorama = BitmapUtils.decodeSampledBitmapFromResource(getIntent().getData().getPath(), 2048, 1024);
        plutoMaker = new PlutoMakerNative(0, new int[] {OUTPUT_SIZE, OUTPUT_SIZE});
        plutoMaker.setInputImage(panorama);
        planetView.setImageBitmap(plutoMaker.getPlanetImage());
    }

    private void sharePlanet() {
        // Covers both the early finish (null maker) and a maker that holds no image.
        if (plutoMaker == null || !plutoMaker.getIsImageLoaded()) {
            showAlriZaToast(getString(R.string.something_went_wrong));
            return;
        }
        // The millisecond timestamp gives each share its own file, so an earlier one is not
        // overwritten.
        String path = new File(AlriZa360App.getStorageDir(), "pluto_" + System.currentTimeMillis() + ".jpg").getPath();
        // savePlanet answers an empty string when the planet was written.
        if (plutoMaker.savePlanet(path).isEmpty() && ShareUtils.showShareFile(this, path, ShareUtils.SHARE_TYPE_IMAGE, ShareUtils.HASHTAG_P360)) {
            // Analytics are posted only when both the save and the share sheet succeeded. The
            // "type" extra falls back to 4 when absent.
            postAnalytics(new AppAnalytics("share", "pluto_" + ShareActivity.platformName(getIntent().getIntExtra("type", 4)), TAG, deviceId));
        } else {
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }
}
