/*
 * Reads an OfflinePhoto from the intent. On a background thread it then decodes the photo's
 * gallery file, downsampled toward 2048x512, and encodes a video from it into a timestamped MP4 in
 * app storage. The worker posts back through mHandler, so video is written and read only on the
 * main thread. Until that post runs, or when encoding produced nothing, video is null and the
 * share button does nothing. A missing photo extra closes the screen with an error toast.
 */
package com.melrodor.android360.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.BitmapUtils;
import com.melrodor.android360.utils.ShareUtils;
import com.melrodor.android360.utils.encode.EncodeUtil;

import java.io.File;

/**
 * Panning video: makes an MP4 that pans across the panorama of the intent's OfflinePhoto, off the
 * main thread, then shares it.
 */
public class PanoVideoActivity extends BaseNonSlidingActivity {

    private static final String TAG = "PanoVideoActivity";

    /**
     * Set on the main thread once encoding ends; non-null only for a file with content.
     */
    private File video;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText(R.string.share_video);
        Button share = new Button(this);
        share.setText(R.string.share_with);
        share.setOnClickListener(v -> shareVideo());
        layout.addView(status);
        layout.addView(share);
        setContentView(layout);

        // The extra key is the model's full class name, the same key PanoramasActivity uses when
        // it queues a single photo for upload.
        final OfflinePhoto photo = getIntent().getParcelableExtra("com.melrodor.android360.models.OfflinePhoto");
        if (photo == null) {
            showAlriZaToast(getString(R.string.something_went_wrong));
            finish();
            return;
        }
        new Thread(() -> {
            // Decoding is sampled toward the requested size to limit the memory a large panorama
            // takes; a null result skips encoding.
            Bitmap panorama = BitmapUtils.decodeSampledBitmapFromResource(photo.getGalleryFilepath(), 2048, 512);
            File file = new File(AlriZa360App.getStorageDir(), "video_" + System.currentTimeMillis() + ".mp4");
            if (panorama != null)
                EncodeUtil.encodeVideoApi18(file, panorama, 2, false, true);
            mHandler.post(() -> {
                // File.length() is 0 for a file that was never created, so a skipped encode and an
                // empty output are both reported as a failure.
                video = file.length() > 0 ? file : null;
                if (video == null)
                    showAlriZaToast(getString(R.string.something_went_wrong));
            });
        }).start();
    }

    private void shareVideo() {
        // The analytics label joins "video_" with the platform name for the intent's type extra,
        // which is 4 when the extra is absent.
        if (video != null && ShareUtils.showShareFile(this, video.getPath(), ShareUtils.SHARE_TYPE_VIDEO, ShareUtils.HASHTAG_P360))
            postAnalytics(new AppAnalytics("share", "video_" + ShareActivity.platformName(getIntent().getIntExtra("type", 4)), TAG, deviceId));
    }
}
