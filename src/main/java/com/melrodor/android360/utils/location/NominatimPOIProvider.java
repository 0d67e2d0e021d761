/*
 * Builds a Nominatim search request for a square box around a position, fetches the JSON answer
 * over HTTP and turns each result into a POI. getPOICloseTo works out the box and query and hands
 * the URL to get, which reads the whole body as UTF-8 text; it then parses the array. Any JSON or
 * number-parsing failure is rethrown as an IOException, so callers handle a single exception type.
 * The service address is read from the settings when the provider is built, with the public
 * service as the default.
 */
package com.melrodor.android360.utils.location;

import android.location.Location;

import com.melrodor.android360.AlriZa360App;

import app.features.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds points of interest around a location with the OpenStreetMap Nominatim search service.
 * Calls block: run them off the main thread.
 */
public class NominatimPOIProvider {

    /**
     * Ends with a slash because "search?" is appended to it directly.
     */
    private static final String SERVICE = "https://nominatim.openstreetmap.org/";
    /** The service's address; the "pref_nominatim_url" setting points it elsewhere. */
    private final String mService = PrefsStore.getInstance(AlriZa360App.getInstance()).getString2("pref_nominatim_url", SERVICE);
    /**
     * Applies to both the connect and the read phase, so a stalled server fails after about ten
     * seconds in either one.
     */
    private static final int TIMEOUT_MS = 10000;

    private final String mUserAgent;

    public NominatimPOIProvider(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Up to maxResults POIs of the given type (e.g. "attraction") inside the box of maxDistance
     * degrees around the position.
     */
    public ArrayList<POI> getPOICloseTo(Location position, String type, int maxResults, double maxDistance) throws IOException {
        // Order is left, top, right, bottom, and Locale.US keeps a decimal point; e.g. latitude
        // 48.0, longitude 2.0 and maxDistance 0.01 give "1.990000,48.010000,2.010000,47.990000".
        String viewbox = String.format(Locale.US, "%f,%f,%f,%f",
                position.getLongitude() - maxDistance, position.getLatitude() + maxDistance,
                position.getLongitude() + maxDistance, position.getLatitude() - maxDistance);
        // The type is bracketed and URL-encoded, so "attraction" is sent as "%5Battraction%5D";
        // bounded=1 keeps results inside the viewbox.
        String url = mService + "search?format=json&bounded=1&limit=" + maxResults
                + "&viewbox=" + viewbox + "&q=" + URLEncoder.encode("[" + type + "]", "UTF-8");
        ArrayList<POI> pois = new ArrayList<>();
        try {
            // The whole body is parsed at once, and an answer that is not a JSON array throws
            // JSONException.
            JSONArray results = new JSONArray(get(url));
            for (int i = 0; i < results.length(); i++) {
                JSONObject o = results.getJSONObject(i);
                POI poi = new POI();
                // A missing osm_id becomes 0, a missing type falls back to the requested one, and
                // a missing display_name becomes "".
                poi.mId = o.optLong("osm_id");
                poi.mType = o.optString("type", type);
                poi.mDescription = o.optString("display_name");
                poi.mLocation = new Location("nominatim");
                // lat and lon arrive as strings; a missing field or a non-numeric value throws,
                // and one bad item fails the whole call with no partial list.
                poi.mLocation.setLatitude(Double.parseDouble(o.getString("lat")));
                poi.mLocation.setLongitude(Double.parseDouble(o.getString("lon")));
                pois.add(poi);
            }
        } catch (org.json.JSONException | NumberFormatException e) {
            throw new IOException("unreadable answer from " + mService, e);
        }
        return pois;
    }

    private String get(String url) throws IOException {
        // Each call opens its own connection, and getInputStream throws IOException on an HTTP
        // error status.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("User-Agent", mUserAgent);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            // Runs on both success and failure, releasing the connection.
            connection.disconnect();
        }
    }
}
