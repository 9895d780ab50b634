/*
 * Retrofit declarations for the map Directions and Distance Matrix endpoints, each taking origin
 * and destination as "lat,lng" strings and a fixed sensor=false query.
 */
package com.dratador.win.core.service;

import com.dratador.win.core.models.GoogleApiDistanceTime;
import com.dratador.win.core.models.GoogleApiResponce;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MapService {

    @GET("/maps/api/directions/json?sensor=false")
    Call<GoogleApiResponce> getDirections(
            @Query("origin") String origin,
            @Query("destination") String destination);

    @GET("/maps/api/distancematrix/json?sensor=false")
    Call<GoogleApiDistanceTime> getDistanceTime(
            @Query("origins") String origin,
            @Query("destinations") String destination);
}
