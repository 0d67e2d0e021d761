/*
 * Stand-in for the app's native stitching library libstitch (with c++_shared and opencv_java4),
 * which is not shipped: NativeStitcher hands its native calls to this class. It is a plain
 * strip mosaic, not the real feature-matching stitcher: it reads the capture's frameN.jpg files
 * (EXIF orientation applied) and the per-frame yaw steps of yaw.txt ("yaw pitch roll" in radians),
 * places the frames side by side at their yaw, and writes the JPEG to the config's panoramaPath.
 */
package libstitch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.melrodor.android360.stitcher.models.StitchConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class LibStitch {

    /**
     * Frames are scaled so that the panorama is at most this many pixels high.
     */
    private static final int MAX_HEIGHT = 1024;

    private static final Map<Long, Job> JOBS = new HashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private LibStitch() {
    }

    private static final class Job {
        final StitchConfig config;
        volatile int stitched;
        volatile boolean stopped;
        volatile float fovDegrees;
        volatile String error = "";

        Job(StitchConfig config) {
            this.config = config;
        }
    }

    public static long InitImageStitcher(StitchConfig config) {
        long handle = NEXT_HANDLE.getAndIncrement();
        synchronized (JOBS) {
            JOBS.put(handle, new Job(config));
        }
        return handle;
    }

    public static void DeleteImageStitcher(long handle) {
        synchronized (JOBS) {
            JOBS.remove(handle);
        }
    }

    public static void StopImageStitcher(long handle) {
        Job job = job(handle);
        if (job != null)
            job.stopped = true;
    }

    public static int GetStitchedImageCount(long handle) {
        Job job = job(handle);
        return job == null ? 0 : job.stitched;
    }

    /**
     * The yaw span covered by the frame centres, in degrees; 0 when it is unknown.
     */
    public static float GetPanoramaFOV(long handle) {
        Job job = job(handle);
        return job == null ? 0f : job.fovDegrees;
    }

    public static String GetErrorMessage(long handle) {
        Job job = job(handle);
        return job == null ? "no stitcher for handle " + handle : job.error;
    }

    /**
     * Blocks until the panorama is written. Returns 0 on success, 1 when the frames could not be
     * read or written, 2 when stopped.
     */
    public static int StitchFrames(long handle) {
        Job job = job(handle);
        if (job == null)
            return 1;
        StitchConfig config = job.config;
        try {
            List<File> frames = new ArrayList<>();
            for (int i = 0; i < config.getImageCount(); i++) {
                File frame = new File(config.getDirectory(), "frame" + i + ".jpg");
                if (frame.exists())
                    frames.add(frame);
            }
            if (frames.isEmpty()) {
                job.error = "no frames in " + config.getDirectory();
                return 1;
            }
            double fov = config.getFov() > 0 ? config.getFov() : Math.toRadians(39.4);
            List<Float> steps = readYawSteps(new File(config.getDirectory(), "yaw.txt"));

            // Frame i is centred at the sum of the yaw steps up to it; a missing or backward step
            // counts as half a frame.
            double[] centres = new double[frames.size()];
            double yaw = 0;
            for (int i = 1; i < frames.size(); i++) {
                double step = i < steps.size() ? steps.get(i) : 0;
                if (step <= 0)
                    step = fov / 2;
                yaw += step;
                centres[i] = yaw;
            }
            if (config.isPanorama() || yaw + fov > 2 * Math.PI)
                yaw = Math.min(yaw, 2 * Math.PI - fov);
            job.fovDegrees = (float) Math.toDegrees(yaw);

            Bitmap canvasBitmap = null;
            Canvas canvas = null;
            double pixelsPerRadian = 0;
            int frameWidth = 0, height = 0;
            for (int i = 0; i < frames.size(); i++) {
                if (job.stopped)
                    return 2;
                Bitmap frame = loadUpright(frames.get(i));
                if (frame == null) {
                    job.error = "cannot read " + frames.get(i);
                    return 1;
                }
                if (canvasBitmap == null) {
                    height = Math.min(frame.getHeight(), MAX_HEIGHT);
                    frameWidth = Math.max(1, frame.getWidth() * height / frame.getHeight());
                    pixelsPerRadian = frameWidth / fov;
                    int width = Math.max(frameWidth, (int) Math.round((yaw + fov) * pixelsPerRadian));
                    canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(canvasBitmap);
                }
                int left = (int) Math.round(Math.min(centres[i], yaw) * pixelsPerRadian);
                canvas.drawBitmap(frame, null, new Rect(left, 0, left + frameWidth, height), null);
                frame.recycle();
                job.stitched = i + 1;
            }

            File out = new File(config.getPanoramaPath());
            if (out.getParentFile() != null)
                out.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(out);
            try {
                canvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            canvasBitmap.recycle();
            return 0;
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            job.error = e.toString();
            return 1;
        }
    }

    private static Job job(long handle) {
        synchronized (JOBS) {
            return JOBS.get(handle);
        }
    }

    private static List<Float> readYawSteps(File yawFile) {
        List<Float> steps = new ArrayList<>();
        if (!yawFile.exists())
            return steps;
        try (BufferedReader reader = new BufferedReader(new FileReader(yawFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty())
                    continue;
                try {
                    steps.add(Float.parseFloat(line.split("\\s+")[0]));
                } catch (NumberFormatException e) {
                    steps.add(0f);
                }
            }
        } catch (IOException e) {
            steps.clear();
        }
        return steps;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            is.close();
        }
    }

    /**
     * Decodes a frame scaled down towards MAX_HEIGHT and turned as its EXIF orientation says.
     */
    private static Bitmap loadUpright(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(file, bounds);
        int rotation = 0;
        switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            default:
                break;
        }
        int uprightHeight = rotation % 180 == 0 ? bounds.outHeight : bounds.outWidth;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (uprightHeight / (options.inSampleSize * 2) >= MAX_HEIGHT)
            options.inSampleSize *= 2;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null || rotation == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }
}
