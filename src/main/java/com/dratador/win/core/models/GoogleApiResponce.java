/*
 * Reads a directions reply with Gson, keeping the route legs as untyped JSON objects.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the map API's directions reply.
 */
public class GoogleApiResponce {

    @SerializedName("status")
    String status;

    @SerializedName("routes")
    Route[] routes;

    public String getStatus() {
        return status;
    }

    public Route[] getRoutes() {
        return routes;
    }

    public static class Route {

        /**
         * Gson turns each untyped leg into a map of its JSON fields.
         */
        @SerializedName("legs")
        List<Object> legs;

        public List<Object> getLegs() {
            return legs;
        }
    }
}
