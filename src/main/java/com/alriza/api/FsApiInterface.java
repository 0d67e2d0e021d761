package com.alriza.api;

import com.alriza.api.reponses.VenueResponse;
import com.alriza.api.reponses.VenuesResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The venue search the place pickers use (Foursquare style): venues near "lat,lng" whose name
 * matches the query, nearest first. The app reaches it under its API root, as app.placesApi.
 */
public interface FsApiInterface {

    /** radius is in km around ll; limit and offset page the list. */
    @GET("venues/search")
    Observable<VenuesResponse> getPlaces(@Query("ll") String ll, @Query("query") String query, @Query("limit") int limit,
                                         @Query("offset") int offset, @Query("radius") double radius);

    /**
     * Retrofit encodes the id into a single path segment, so the caller needs no escaping.
     */
    @GET("venues/{venue_id}")
    Observable<VenueResponse> getPlace(@Path("venue_id") String id);
}
