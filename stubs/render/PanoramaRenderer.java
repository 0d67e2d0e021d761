/*
 * Stand-in for the sequence encoder (a JCodec-style video library the app bundled under renamed
 * packages, not in the tree): frames go to an H.264 MP4 through the platform's MediaCodec, by the
 * app's own VideoEncoder (square 360 px frames).
 */
package render;

import android.graphics.Bitmap;

import com.melrodor.android360.utils.encode.VideoEncoder;

import java.io.File;
import java.io.IOException;

public class PanoramaRenderer {

    private final VideoEncoder encoder = new VideoEncoder();

    public PanoramaRenderer(File sink, String codec) throws IOException {
        if (!codec.equals("video/avc"))
            throw new IOException("unsupported codec " + codec);
        encoder.prepareEncoder(sink);
    }

    public void addFrame(Bitmap frame) throws IOException {
        encoder.drainEncoder(false);
        encoder.generateFrame(Bitmap.createScaledBitmap(frame, VideoEncoder.WIDTH, VideoEncoder.HEIGHT, true));
    }

    public void finish() throws IOException {
        try {
            encoder.drainEncoder(true);
        } finally {
            encoder.releaseEncoder();
        }
    }
}
