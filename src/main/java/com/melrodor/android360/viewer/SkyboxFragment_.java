package com.melrodor.android360.viewer;

/**
 * The AndroidAnnotations subclass of SkyboxFragment, the one the panorama screen adds; the fragment
 * has no annotated members, so there is nothing to bind.
 */
public final class SkyboxFragment_ extends SkyboxFragment {
}
