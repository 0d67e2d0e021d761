/*
 * Handles marker clicks passed on from clustering. It holds its context only through a weak
 * reference, so it does not keep the context from being collected. onMarkerClick always returns
 * false and does nothing else.
 */
package com.melrodor.android360.cluster;

import android.content.Context;

import com.google.android.gms.maps.model.Marker;
import com.twotoasters.clusterkraf.ClusterPoint;
import com.twotoasters.clusterkraf.OnMarkerClickDownstreamListener;

import java.lang.ref.WeakReference;

public class ToastedOnMarkerClickDownstreamListener implements OnMarkerClickDownstreamListener {
    private final WeakReference<Context> contextRef;

    public ToastedOnMarkerClickDownstreamListener(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public boolean onMarkerClick(Marker marker, ClusterPoint clusterPoint) {
        return false;
    }
}
