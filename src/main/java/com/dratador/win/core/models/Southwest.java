package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Southwest corner of a Viewport, using "lng"/"lat" keys.
 */
public class Southwest {

    @SerializedName("lng")
    public double lng;

    @SerializedName("lat")
    public double lat;

}
