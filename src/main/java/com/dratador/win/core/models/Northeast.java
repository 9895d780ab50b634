/*
 * Northeast corner of a Viewport, read from lng and lat keys.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class Northeast {

    @SerializedName("lng")
    public double lng;

    @SerializedName("lat")
    public double lat;

}
