package com.brivono;

import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;

import com.melrodor.android360.utils.Logger;

/**
 * Updates mLastLocation when the system provides a new location.
 */
public class LocationListener implements android.location.LocationListener {
    public String TAG = LocationListener.class.getSimpleName();

    String mProvider;
    Location mLastLocation;
    boolean mValid = false;

    /**
     * Constructor.
     *
     * @param provider the name of the location provider associated with this listener
     */
    public LocationListener(String provider) {
        mProvider = provider;
        mLastLocation = new Location(mProvider);
        Logger.d(TAG, "Initialized provider " + provider);
    }

    /**
     * @see LocationListener#onLocationChanged(Location)
     */
    @Override
    public void onLocationChanged(Location newLocation) {
        Logger.d(TAG, "Location changed");
        // A fix at exactly 0,0 is treated as no fix and ignored, so the previous location and
        // validity stay as they were.
        if (newLocation.getLatitude() != 0 || newLocation.getLongitude() != 0) {
            // The fields are copied into the existing object, so a Location returned earlier by
            // current() changes along with it.
            mLastLocation.set(newLocation);
            mValid = true;
        }
    }

    /**
     * @see LocationListener#onProviderEnabled(String)
     */
    @Override
    public void onProviderEnabled(String provider) {
        Logger.d(TAG, provider + " enabled");
    }

    /**
     * @see LocationListener#onProviderDisabled(String)
     */
    @Override
    public void onProviderDisabled(String provider) {
        // Validity is only restored by the next non-zero fix; re-enabling the provider alone does
        // not set it.
        mValid = false;
        Logger.d(TAG, provider + " disabled");
    }

    /**
     * @see LocationListener#onStatusChanged(String, int, Bundle)
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only the two loss states clear validity; AVAILABLE leaves it untouched until a fix
        // arrives.
        switch(status) {
        case LocationProvider.OUT_OF_SERVICE:
        case LocationProvider.TEMPORARILY_UNAVAILABLE:
            mValid = false;
            break;
        }
    }

    /**
     * Returns the last location received from the provider.
     *
     * @return The last valid location, or null if none is currently valid.
     */
    public Location current() {
        // Returns the shared instance rather than a copy, so callers see later updates.
        return mValid ? mLastLocation : null;
    }
}
