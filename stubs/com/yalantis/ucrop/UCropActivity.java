// Stand-in for uCrop's crop screen (com.yalantis:ucrop 2.2.6 is not served). It shows the picture
// and crops it, centred, to the chosen aspect ratio (the preselected option, or withAspectRatio,
// or the picture's own), scales it to the maximum result size, writes it to the output uri and
// answers RESULT_OK with the output and the ratio; on failure it answers RESULT_ERROR.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crops centred to the target ratio on one button tap, with no way to pan, zoom or rotate, unlike
 * the public uCrop screen, where the user moves the crop by gestures.
 */
public class UCropActivity extends Activity {

    public static final int SCALE = 1;
    public static final int ALL = 3;

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // Only a file path is decoded, so a content uri gives null and RESULT_ERROR, while the
        // public screen also loads content and remote uris.
        source = input == null ? null : BitmapFactory.decodeFile(input.getPath());
        if (source == null) {
            setResultError(new IOException("Cannot read " + input));
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        image.setAdjustViewBounds(true);
        Button crop = new Button(this);
        crop.setText(android.R.string.ok);
        crop.setOnClickListener(v -> cropAndSaveImage());
        layout.addView(image);
        layout.addView(crop);
        setContentView(layout);
    }

    /** The width over the height of the crop. */
    protected float getTargetAspectRatio() {
        Intent intent = getIntent();
        ArrayList<AspectRatio> options = intent.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS);
        if (options != null) {
            AspectRatio ratio = options.get(intent.getIntExtra(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0));
            return ratio.getAspectRatioX() / ratio.getAspectRatioY();
        }
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        return x > 0 && y > 0 ? x / y : (float) source.getWidth() / source.getHeight();
    }

    protected void cropAndSaveImage() {
        Intent intent = getIntent();
        float ratio = getTargetAspectRatio();
        int width = source.getWidth(), height = source.getHeight();
        if (width > height * ratio)
            width = Math.round(height * ratio);
        else
            height = Math.round(width / ratio);
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            float scale = Math.min((float) maxX / width, (float) maxY / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
        }
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        String format = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                    intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            // Answers only the output uri and the ratio, where the public screen also returns the
            // image width, height and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                    .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, ratio));
        } catch (IOException | RuntimeException e) {
            setResultError(e);
        }
        finish();
    }

    protected void setResultError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }
}
