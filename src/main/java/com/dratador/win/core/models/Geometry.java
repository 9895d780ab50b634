/*
 * Pairs a point location with the viewport box around it, both read from JSON by Gson.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class Geometry {

    @SerializedName("location")
    public Location location;
    @SerializedName("viewport")
    public Viewport viewport;

}
