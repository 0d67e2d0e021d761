/*
 * Decodes the image file at the intent's data path, paints a black band over its bottom tenth,
 * stretches the app logo into that band and previews the edited copy; the share button saves that
 * copy as a JPEG and opens the share sheet for it. The edited bitmap is kept in result, which
 * onCreate fills once and shareWithLogo reads, so sharing only works after a successful decode. A
 * missing uri or a file that cannot be decoded closes the screen with an error toast.
 */
package com.melrodor.android360.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Nadir logo: covers the bottom of the panorama of the intent's data uri (the tripod spot) with
 * the app's logo, stretched along the bottom band as a viewer unwraps it, then shares the result.
 */
public class PanoLogoActivity extends BaseNonSlidingActivity {

    /**
     * Label sent with the share analytics event.
     */
    private static final String TAG = "PanoLogoActivity";

    /**
     * Mutable ARGB_8888 copy of the panorama with the logo band drawn in; stays null when decoding
     * fails.
     */
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        Button share = new Button(this);
        share.setText(R.string.share_with);
        share.setOnClickListener(v -> shareWithLogo());
        layout.addView(preview);
        layout.addView(share);
        setContentView(layout);

        // A missing data uri and a file BitmapFactory cannot decode both give null here.
        Bitmap panorama = getIntent().getData() == null ? null : BitmapFactory.decodeFile(getIntent().getData().getPath());
        if (panorama == null) {
            showAlriZaToast(getString(R.string.something_went_wrong));
            finish();
            return;
        }
        // BitmapFactory returns an immutable bitmap, and a Canvas can only draw on a mutable one,
        // so the drawing is done on a mutable copy.
        result = panorama.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_white);
        Canvas canvas = new Canvas(result);
        // The bottom tenth of an equirectangular image is the area around the nadir.
        int band = Math.max(1, result.getHeight() / 10);
        // Example: a 4096x2048 panorama gives a band of 204, so the black rectangle covers rows
        // 1844 to 2048 across the full width; max(1, ...) keeps at least one row for images under
        // 10 pixels tall.
        Paint black = new Paint();
        black.setColor(0xff000000);
        canvas.drawRect(0, result.getHeight() - band, result.getWidth(), result.getHeight(), black);
        // The black fill is drawn first so any transparent part of the logo shows black. A null
        // source rect scales the whole logo into the band, so its aspect ratio follows the band,
        // not the icon. If the logo fails to decode, only the black band is left.
        if (logo != null)
            canvas.drawBitmap(logo, null, new Rect(0, result.getHeight() - band, result.getWidth(), result.getHeight()), null);
        preview.setImageBitmap(result);
    }

    private void shareWithLogo() {
        if (result == null)
            return;
        // The millisecond timestamp gives each share its own file name in the app's storage
        // directory.
        File file = new File(AlriZa360App.getStorageDir(), "logo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95; try-with-resources closes the stream even when compress or the
            // write throws.
            result.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            showAlriZaToast(getString(R.string.something_went_wrong));
            return;
        }
        // Analytics is posted only when the share helper reports that it showed the share sheet.
        if (ShareUtils.showShareFile(this, file.getPath(), ShareUtils.SHARE_TYPE_IMAGE, ShareUtils.HASHTAG_P360))
            postAnalytics(new AppAnalytics("share", "logo", TAG, deviceId));
    }
}
