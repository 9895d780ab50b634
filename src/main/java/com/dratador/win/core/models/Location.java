/*
 * A point read from JSON lng and lat keys, in public fields.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("lng")
    public double lng;

    @SerializedName("lat")
    public double lat;

}
