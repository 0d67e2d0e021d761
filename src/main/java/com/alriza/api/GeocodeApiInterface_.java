package com.alriza.api;

import android.content.Context;

/**
 * The geocoding client as the AndroidAnnotations subclasses make it (see GeocodeApiInterface).
 */
public final class GeocodeApiInterface_ implements GeocodeApiInterface {

    /**
     * The context is not kept; the client holds no state.
     */
    public GeocodeApiInterface_(Context context) {
    }
}
