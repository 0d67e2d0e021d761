/*
 * Builds its layout in code: a horizontally scrolling strip of slice images with a share button
 * under it. onCreate decodes the crop, cuts each slice, writes it as a JPEG in the app's files
 * directory and keeps its content URI in slices. shareSlices later sends those URIs and posts an
 * analytics event that carries the slice count.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Instagram slices: cuts the cropped panorama ("outpath", the crop of "path") into "frameCount"
 * equal slices, shows them side by side and shares them together, as one multi-photo post.
 */
public class PanoCropActivity extends BaseNonSlidingActivity {

    private static final String TAG = "PanoCropActivity";

    private final ArrayList<Uri> slices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        LinearLayout strip = new LinearLayout(this);
        scroll.addView(strip);
        Button share = new Button(this);
        share.setText(R.string.share_with);
        share.setOnClickListener(v -> shareSlices());
        layout.addView(scroll);
        layout.addView(share);
        setContentView(layout);

        String outPath = getIntent().getStringExtra("outpath");
        // A missing, zero or negative count becomes 1, so the whole crop is one slice.
        int frameCount = Math.max(1, getIntent().getIntExtra("frameCount", 1));
        Bitmap crop = outPath == null ? null : BitmapFactory.decodeFile(outPath);
        // Covers both a missing "outpath" extra and a file that cannot be decoded.
        if (crop == null) {
            showAlriZaToast(getString(R.string.something_went_wrong));
            finish();
            return;
        }
        // Integer division drops the remainder: a 1000-pixel-wide crop in 3 frames gives slices
        // 333 wide, and the last pixel column is left out.
        int width = crop.getWidth() / frameCount;
        try {
            for (int i = 0; i < frameCount; i++) {
                Bitmap slice = Bitmap.createBitmap(crop, i * width, 0, width, crop.getHeight());
                // Names run slice_1.jpg to slice_N.jpg, so each run overwrites the files of the
                // run before.
                File file = new File(getFilesDir(), "slice_" + (i + 1) + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    slice.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                // The authority must match a FileProvider declared for this package; receiving
                // apps get content URIs, not file paths.
                slices.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
                ImageView view = new ImageView(this);
                view.setImageBitmap(slice);
                view.setAdjustViewBounds(true);
                // Caps each preview at half the screen width in height; adjustViewBounds keeps the
                // aspect ratio.
                view.setMaxHeight(getResources().getDisplayMetrics().widthPixels / 2);
                strip.addView(view);
            }
        } catch (IOException e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
        }
    }

    private void shareSlices() {
        // The read grant lets the receiving app open the content URIs in EXTRA_STREAM.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType(ShareUtils.SHARE_TYPE_IMAGE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, slices)
                .putExtra(Intent.EXTRA_TEXT, ShareUtils.HASHTAG_P360)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Straight to Instagram when it is installed, else to the chooser.
        Intent insta = new Intent(intent).setPackage(ShareUtils.PACKAGE_NAME_INSTA);
        startActivity(insta.resolveActivity(getPackageManager()) != null ? insta
                : Intent.createChooser(intent, getString(R.string.share_with)));
        postAnalytics(new AppAnalytics("share", "insta_slices_" + slices.size(), TAG, deviceId));
    }
}
