package com.alriza.api;

/**
 * The geocoding client that the older share screen and the un-geotagged panoramas screen hold
 * (their AndroidAnnotations subclasses make it). None of its calls is left: those screens name a
 * panorama's place through the place search (PlacesSearchActivity) and GeoUtils.
 */
public interface GeocodeApiInterface {
}
