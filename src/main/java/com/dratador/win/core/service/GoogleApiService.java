/*
 * Turns a flat argument list of latitude and longitude values into map API query strings and
 * issues asynchronous Retrofit calls. Only the first pair becomes the origin and only the last
 * pair the destination; pairs between them are dropped. getDistanceTime calls its callback only on
 * success, so on a failed request, a non-OK status or no rows the caller hears nothing.
 */
package com.dratador.win.core.service;

import com.dratador.win.KBSE;
import com.dratador.win.R;
import com.dratador.win.core.controller.TaxiController;
import com.dratador.win.core.models.GoogleApiDistanceTime;
import com.dratador.win.core.models.GoogleApiResponce;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds origin and destination strings from a flat list of lat/lng pairs and queries the map API.
 * getDistanceTime hands the distance in km on to its caller; getDirections' result is parsed but
 * not passed on.
 */
public class GoogleApiService {

    /**
     * Built once per instance against the base URL from resources; MapService paths begin with
     * "/", so Retrofit resolves them from the host root.
     */
    MapService service = TaxiController.retrofit(KBSE.getContext().getString(R.string.map_api_url)).create(MapService.class);

    public void getDirections(double... args) {
        service.getDirections(buildOriginPoint(args), buildDestinationPoint(args)).enqueue(new Callback<GoogleApiResponce>() {
            @Override
            public void onResponse(Call<GoogleApiResponce> call, Response<GoogleApiResponce> response) {
                GoogleApiResponce responce = response.body();
                // Short-circuit evaluation keeps a null body from reaching getStatus.
                if (responce != null && responce.getStatus().equals("OK"))
                    if (responce.getRoutes().length > 0) {
                        responce.getRoutes()[0].getLegs().size();
                    }
            }

            @Override
            public void onFailure(Call<GoogleApiResponce> call, Throwable t) {

            }
        });
    }

    public void getDistanceTime(TaxiController.BasicCallback<Integer> callback, double... args) {
        service.getDistanceTime(buildOriginPoint(args), buildDestinationPoint(args)).enqueue(new Callback<GoogleApiDistanceTime>() {
            @Override
            public void onResponse(Call<GoogleApiDistanceTime> call, Response<GoogleApiDistanceTime> response) {
                if (response.body() != null && response.body().getStatus().equals("OK")) {
                    if (response.body().getRows().size()>0){
                        // Reads the first element of the first row and integer-divides its value
                        // by 1000, truncating: 12870 gives 12, and anything under 1000 gives 0.
                        int distance =response.body().getRows().get(0).getElements().get(0).getDistance()
                                .getValue().intValue()/1000;
                        callback.success(distance);
                    }
                }
            }

            // No callback is made here either, so callers cannot tell a failure from a pending
            // request.
            @Override
            public void onFailure(Call<GoogleApiDistanceTime> call, Throwable throwable) {

            }
        });
    }

    /**
     * Two points give "optimize:true|lat,lng|lat,lng".
     */
    private String buildWaypoints(double latStart, double longStart, double latEnd, double longEnd) {
        return "optimize:true|"
                + latStart + "," + longStart
                + "|" + latEnd + "," + longEnd;
    }


    private String buildWaypoints(double... args) {
        final StringBuilder builder = new StringBuilder();
        builder.append("optimize:true");
        // Stopping at length - 1 drops an unpaired trailing value: (1, 2, 3, 4, 5) gives
        // "optimize:true|1.0,2.0|3.0,4.0".
        for (int i = 0; i < args.length - 1; i += 2) {
            builder.append("|" + args[i] + "," + args[i + 1]);
        }
        return builder.toString();
    }

    private String buildOriginPoint(double... args) {
        final StringBuilder builder = new StringBuilder();
        // Fewer than two values give an empty string.
        if (args.length > 1) {
            builder.append(args[0] + "," + args[1]);
        }
        return builder.toString();
    }

    private String buildDestinationPoint(double... args) {
        final StringBuilder builder = new StringBuilder();
        if (args.length > 1) {
            // For (10, 20, 30, 40) this gives "30.0,40.0" while the origin is "10.0,20.0"; with a
            // single pair, origin and destination are the same point.
            builder.append(args[args.length - 2] + "," + args[args.length - 1]);
        }
        return builder.toString();
    }
}
