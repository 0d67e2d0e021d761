package com.alriza.api;

import com.alriza.api.models.maps.ResponseAddress;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The address autocomplete of the profile's place field (Places autocomplete style): places whose
 * name starts with the input, of the kinds the param names. The app reaches it under its API
 * root, as app.mapsService.
 */
public interface MapsApiInterface {

    /**
     * Retrofit leaves out any query parameter passed as null.
     */
    @GET("place/autocomplete/json")
    Observable<ResponseAddress> getListAddress(@Query("key") String key, @Query("input") String input,
                                               @Query("types") String types);
}
