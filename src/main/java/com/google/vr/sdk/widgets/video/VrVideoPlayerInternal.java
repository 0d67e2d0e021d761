package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.google.android.a.g_2;
import com.google.android.a.h_2;
import com.google.android.a.i;
import com.google.android.a.n;
import com.google.android.a.z;
import com.google.vr.a.a.a.a_2;
import com.google.vr.sdk.widgets.video.VrVideoView.Options;
import com.google.vr.sdk.widgets.video.exoplayer.ExtractorRendererBuilder;
import com.google.vr.sdk.widgets.video.exoplayer.HlsRendererBuilder;
import com.google.vr.sdk.widgets.video.exoplayer.RendererBuilder;
import com.google.vr.sdk.widgets.video.nano.SphericalMetadataOuterClass.SphericalMetadata;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Internal implementation of playback logic. Methods touching resources used on the GL thread are
 * synchronized on this instance.
 */
class VrVideoPlayerInternal implements RendererBuilder.Listener {
    private static final String TAG = VrVideoPlayerInternal.class.getSimpleName();

    private Context context;

    private n audioRenderer;

    /**
     * Stays empty until onRenderersReady fills it, so bindTexture throws and prepareFrame returns
     * false before then.
     */
    private VideoTexture[] videoTextures = new VideoTexture[0];

    /**
     * Slots line up with videoTextures: renderer i draws into texture i, and both arrays are
     * rebuilt together in onRenderersReady.
     */
    private z[] videoRenderers = new z[0];

    private VrVideoEventListener eventListener;

    private VideoTexturesListener videoTexturesListener;

    /**
     * Set on the buffering state and cleared once onLoadSuccess has been sent, so success is
     * reported once per preparation, not on every ready state.
     */
    private boolean isPreparing = false;

    protected boolean isLooping;

    /**
     * Kept even while there is no audio renderer, so a volume set before loading is applied once
     * onRenderersReady runs.
     */
    private float volume = 1.0f;

    protected i player;

    private SphericalMetadata metadata;

    protected VrVideoPlayerInternal() {}

    public VrVideoPlayerInternal(Context context) {
        init(context);
    }

    /**
     * Without an audio renderer this does nothing; the stored volume is applied when
     * onRenderersReady calls this again.
     */
    private void applyVolumeToAudioRenderer() {
        if (audioRenderer != null) {
            player.a(audioRenderer, 1, volume);
        }
    }

    /**
     * Only input types 1 and 2 are accepted, and each maps to the same frameLayoutMode number; any
     * other value throws.
     */
    private static SphericalMetadata createMetadataFromOptions(Options options) {
        SphericalMetadata metadata = new SphericalMetadata();
        switch (options.inputType) {
            case 1:
                metadata.frameLayoutMode = 1;
                break;
            case 2:
                metadata.frameLayoutMode = 2;
                break;
            default:
                throw new IllegalArgumentException("Unexpected options.inputType " + options.inputType);
        }
        return metadata;
    }

    /**
     * Starts loading the given files into the player.
     *
     * @param sourceFiles The source files of the video to be uploaded to textures.
     * @param options Describes the type of the video.
     */
    private void loadVideoIntoPlayer(Uri[] sourceFiles, Options options) {
        // A null options falls back to a default Options, which is then not validated.
        if (options != null) {
            options.validate();
        } else {
            options = new Options();
        }

        // More than two sources is logged and dropped, leaving the player with no renderers;
        // onRenderersReady has only two video slots after the audio slot.
        if (sourceFiles.length > 2) {
            Log.e(
                    TAG,
                    "Try to load more streams than we support. Maximum is 2"
            );
            return;
        }

        RendererBuilder rendererBuilder;
        // Input format 2 takes the HLS builder with the first Uri; every other format hands the
        // whole array to the extractor builder.
        if (options.inputFormat == 2) {
            // HLS only uses a single source.
            if (sourceFiles.length > 1) {
                Log.w(TAG, "Only first Uri will be used with HLS format.");
            }
            // An empty sourceFiles array throws here, and so does an empty array in openUri before
            // this call.
            rendererBuilder = new HlsRendererBuilder(context,  sourceFiles[0]);
        } else {
            rendererBuilder = new ExtractorRendererBuilder(context, sourceFiles);
        }
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Parses the metadata from the input video's inputStream. This step is executed on the calling
     * thread.
     */
    private static SphericalMetadata parseMetadataFromVideoInputStream(InputStream inputStream)
            throws IOException {
        SphericalMetadata sphericalMetadata = new SphericalMetadata();
        // The stream is closed only after a successful parse; if reading or parsing throws, it
        // stays open.
        String xmpString = a_2.a(inputStream);
        sphericalMetadata = SphericalMetadataParser.parse(xmpString);
        inputStream.close();
        return sphericalMetadata;
    }

    // Methods that happen on the UI thread.

    /**
     * Binds the video player to the textures. This method has to be synchronized because we are
     * accessing OpenGL resources during initialization and binding, resources used on the GL thread.
     */
    public synchronized int[] bindTexture() {
        // videoTextures is empty until onRenderersReady has run, so calling this too early throws.
        if (videoTextures.length == 0) {
            throw new IllegalStateException("openXXX() should be called successfully first.");
        }

        int[] textureIds = new int[videoTextures.length];
        for (int i = 0; i < videoTextures.length; i++) {
            VideoTexture vt = videoTextures[i];
            // The GL texture is created lazily here, which is the reason this runs under the same
            // lock as the GL-thread methods.
            if (!vt.getIsTextureSet()) {
                vt.init();
            }
            player.a(videoRenderers[i], 1, new Surface(vt.getSurfaceTexture()));
            // Seeks one millisecond past the current position, once per texture, after the new
            // surface is attached.
            player.a(player.d() + 1L);
            textureIds[i] = vt.getTextureId();
        }
        return textureIds;
    }

    public com.google.android.a.i getExoPlayer() {
        return player;
    }

    public SphericalMetadata getMetadata() {
        return metadata;
    }

    protected void init(Context context) {
        this.context = context;
        // The player is given 3 renderer slots, matching the totalRendererSize array built in
        // onRenderersReady.
        player = i.b_2.a(3, 0, 0);
        player.a(new VideoLooperListener());
        player.a(/* playWhenReady= */true);
    }

    @Override
    public void onRenderersError(String e) {
        String message = e;
        // The capacity of 29 plus the message length is only a size hint for the builder and does
        // not limit the output.
        Log.e(TAG, new StringBuilder(29 + String.valueOf(message).length()).append(hashCode())
                .append(".onRenderersError ")
                .append(message).toString());
        if (eventListener != null) {
            eventListener.onLoadError(message);
        }
    }

    @Override
    public synchronized void onRenderersReady(n aRenderer, z[] vRenderers) {
        audioRenderer = aRenderer;

        // Keeps a separate copy, so a later change to the caller's array does not change which
        // renderers get surfaces here.
        videoRenderers = new z[vRenderers.length];
        System.arraycopy(vRenderers, 0, videoRenderers, 0, vRenderers.length);

        // One audio renderer plus up to two video renderers; unused slots get dummy renderers.
        int totalRendererSize = 3;
        z[] renderers = new z[totalRendererSize];
        renderers[0] = aRenderer;
        System.arraycopy(vRenderers, 0, renderers, 1, vRenderers.length);

        // With one video stream, slot 2 is given a g_2 so the array passed to the player has no
        // null entries.
        for (int i = vRenderers.length + 1; i < totalRendererSize; i++) {
            renderers[i] = new g_2();
        }

        player.a(renderers);

        // One video texture per video stream.
        videoTextures = new VideoTexture[vRenderers.length];
        for (int i = 0; i < vRenderers.length; i++) {
            videoTextures[i] = new VideoTexture();
        }
        // Only the first texture reports new frames; with a second stream, texture 1 sends no
        // frame notifications.
        videoTextures[0].setFrameNotifier(new NewFrameNotifier());
        if (videoTexturesListener != null) {
            videoTexturesListener.onVideoTexturesReady();
        }
        applyVolumeToAudioRenderer();
    }

    /**
     * To be called by the controlling VrVideoView when it is detaching from the window to release
     * video resources. This method has to be synchronized because it is releasing resources used for
     * playback, resources that are accessed on the GL thread.
     */
    public synchronized void onViewDetach() {
        // Uses videoRenderers.length to index videoTextures; the two arrays are always built with
        // the same length.
        for (int i = 0; i < videoRenderers.length; ++i) {
            player.b(videoRenderers[i], 1, null);
            videoTextures[i].release();
        }
    }

    /**
     * Starts asynchronous loading of the given file.
     *
     * @param sourceFiles The source files of the video to be uploaded to textures.
     * @param options Parameters of the video to be loaded.
     * @throws IOException if an error occurs reading the file.
     */
    public void openUri(Uri[] sourceFiles, Options options)
            throws IOException {
        // With options given, layout comes from them and the file is not read; without them, local
        // files are parsed and http(s) sources keep an empty SphericalMetadata.
        metadata = new SphericalMetadata();
        if (options != null) {
            metadata = createMetadataFromOptions(options);
        } else {
            // If the video format was not specified, get metadata from the inputStream.
            String videoScheme = sourceFiles[0].getScheme();
            // A Uri with no scheme is treated as a local path.
            if (videoScheme == null || !videoScheme.startsWith("http")) {
                metadata = parseMetadataFromVideoInputStream(
                        new FileInputStream(sourceFiles[0].getPath()));
            }
        }
        loadVideoIntoPlayer(sourceFiles, options);
    }

    /**
     * Updates every video texture that is set. Returns true only if there is at least one texture
     * and all of them are set.
     */
    public synchronized boolean prepareFrame() {
        // Every set texture is still updated even when another one is not ready yet.
        boolean frameReady = videoTextures.length > 0;
        for (VideoTexture vt : videoTextures) {
            if (vt.getIsTextureSet()) {
                vt.updateTexture();
            } else {
                frameReady = false;
            }
        }
        return frameReady;
    }

    public void setEventListener(VrVideoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setVideoTexturesListener(VideoTexturesListener videoTexturesListener) {
        this.videoTexturesListener = videoTexturesListener;
    }

    public synchronized void setVolume(float newVolume) {
        volume = newVolume;
        applyVolumeToAudioRenderer();
    }

    /**
     * Stops the player and releases the video textures. This method has to be synchronized because
     * it is releasing resources used for playback, resources that are accessed on the GL thread.
     */
    public synchronized void shutdown() {
        player.a();
        // Textures are released after the player calls, so they no longer take frames.
        player.b();
        for (VideoTexture vt : videoTextures) {
            vt.release();
        }
    }

    /**
     * Interface declared for listeners who want to be notified when the VideoTextures were created
     * and are ready to use.
     */
    public interface VideoTexturesListener {
        public void onVideoTexturesReady();
    }

    /** Private video listener class implementing ExoPlayer's looper listener. */
    private class VideoLooperListener implements i.c_2 {

        @Override
        public void onPlayerError(h_2 error) {
            Log.e(TAG, new StringBuilder(25).append(hashCode()).append(".onPlayerError").toString(), error);
            if (eventListener != null) {
                eventListener.onLoadError(error.getMessage());
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int state) {
            // States 2, 4 and 5 are compared as plain numbers: 2 starts preparation, 4 reports
            // success once, and 5 with playWhenReady reports completion.
            if (state == 2) {
                isPreparing = true;
            } else if (state == 4) {
                if (isPreparing && eventListener != null) {
                    isPreparing = false;
                    eventListener.onLoadSuccess();
                }
            } else if (playWhenReady && state == 5) {
                // ExoPlayer was completed we will notify the listener if there was any.
                if (eventListener != null) {
                    eventListener.onCompletion();
                }

                // ExoPlayer has finished playing the video.
                if (isLooping) {
                    // Loop playback to the initial position.
                    synchronized (VrVideoPlayerInternal.this) {
                        player.a(0L);
                    }
                }
            }
        }

        @Override
        public void onPlayWhenReadyCommitted() {
            // This callback may be ignored safely.
        }
    }

    /** Used for notifying when there is a frame ready. */
    class NewFrameNotifier implements Runnable {

        private Handler mainHandler;

        public NewFrameNotifier() {
            // Frames can arrive on other threads; posting to the main looper makes onNewFrame
            // reach the listener on the UI thread.
            mainHandler = new Handler(Looper.getMainLooper());
        }

        public void onNewFrame() {
            mainHandler.post(this);
        }

        @Override
        public void run() {
            if (eventListener != null) {
                eventListener.onNewFrame();
            }
        }
    }
}
