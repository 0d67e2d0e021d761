/*
 * Builds one audio renderer and one video renderer for a stream given by a single URI and hands
 * them to a RendererBuilder.Listener. buildRenderers stores the listener and creates a j<h> from
 * the URI string, an l carrying USER_AGENT and an i. It then calls that object's a method with the
 * main looper and this object. The result arrives through onSingleManifest, which assembles sample
 * sources and renderers, or through onSingleManifestError, which passes on a text message.
 * buildRenderers must run before either callback, because both use the stored listener.
 */
package com.google.vr.sdk.widgets.video.exoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.a.a.a_2;
import com.google.android.a.e.b_2;
import com.google.android.a.e.c_2;
import com.google.android.a.e.e_2;
import com.google.android.a.e.h;
import com.google.android.a.e.i;
import com.google.android.a.f_2;
import com.google.android.a.g.l;
import com.google.android.a.h.j;
import com.google.android.a.n;
import com.google.android.a.o;
import com.google.android.a.r;
import com.google.android.a.w;
import com.google.android.a.z;

import java.io.IOException;

/**
 * A {@link RendererBuilder} for streams adhering to the HLS specification.
 */
public class HlsRendererBuilder implements j.b_2<h>, RendererBuilder {

    private static final String USER_AGENT = "Video Player Widget";
    /**
     * Each buffer unit is 64 * 1024 = 65,536; the video sample source gets 254 of them
     * (16,646,144) and the audio sample source gets 54 (3,538,944).
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int MAIN_BUFFER_SEGMENTS = 254;
    private static final int AUDIO_BUFFER_SEGMENTS = 54;

    private final Context context;
    private final Uri uri;

    private RendererBuilder.Listener listener;

    private j<h> playlistFetcher;
    private final Handler handler;

    public HlsRendererBuilder(
            Context context,
            Uri uri
    ) {
        this.context = context;
        this.uri = uri;

        // Bound to the main looper whatever thread constructs this builder; only its looper is
        // passed on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void buildRenderers(Listener rListener) {
        this.listener = rListener;
        i playlistParser = new i();
        playlistFetcher =
                new j<h>(
                        uri.toString(), new l(context, USER_AGENT), playlistParser);
        playlistFetcher.a(handler.getLooper(), this);
    }

    // ManifestCallback implementation
    @Override
    public void onSingleManifest(h manifest) {
        f_2 loadControl =
                new f_2(
                        new com.google.android.a.g.i(BUFFER_SEGMENT_SIZE));

        com.google.android.a.g.j bandwidthMeter = new com.google.android.a.g.j();

        com.google.android.a.e.l extractorsFactory = new com.google.android.a.e.l();

        boolean hasAudio = false;
        // Audio is built only when the received object is an e_2 whose b collection is non-empty;
        // any other type leaves hasAudio false.
        if (manifest instanceof e_2) {
            hasAudio = !((e_2) manifest).b.isEmpty();
        }

        // The video and audio chunk sources share one bandwidth meter and extractors factory, and
        // their sample sources share one loadControl; the two chunk sources differ only in the
        // leading flag and in which b_2.a overload they use.
        c_2 videoChunkSource =
                new c_2(
                        true,
                        new com.google.android.a.g.l(context,
                                bandwidthMeter, USER_AGENT),
                        manifest,
                        b_2.a(context),
                        bandwidthMeter,
                        extractorsFactory);
        com.google.android.a.e.j videoSampleSource =
                new com.google.android.a.e.j(videoChunkSource, loadControl, MAIN_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);
        r videoRenderer =
                new r(
                        context,
                        videoSampleSource,
                        o.a,
                        1);

        // Build the audio renderer.
        final n audioRenderer;

        if (hasAudio) {
            c_2 audioChunkSource =
                    new c_2(
                            false,
                            new com.google.android.a.g.l(context,
                                    bandwidthMeter, USER_AGENT),
                            manifest,
                            b_2.a(),
                            bandwidthMeter,
                            extractorsFactory);
            com.google.android.a.e.j audioSampleSource =
                    new com.google.android.a.e.j(audioChunkSource, loadControl, AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);
            // With audio, n receives both sample sources in an array plus the STREAM_MUSIC stream
            // type; without audio, only the video sample source is passed.
            audioRenderer =
                    new n(
                            new w[] {videoSampleSource, audioSampleSource},
                            o.a, null,  true,
                            null, null, a_2.a(context), AudioManager.STREAM_MUSIC
                    );
        } else {
            audioRenderer =
                    new n(
                            videoSampleSource, o.a);
        }

        // Exactly one video renderer is passed, so listeners receive a one-element array from this
        // builder.
        listener.onRenderersReady(audioRenderer, new z[] { videoRenderer });
    }

    @Override
    public void onSingleManifestError(IOException e) {
        // The IOException is turned into text by string concatenation, so only its toString output
        // reaches the listener, not the exception itself.
        listener.onRenderersError("Error fetching video manifest " + e);
    }
}
