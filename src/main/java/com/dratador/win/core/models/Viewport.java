/*
 * A bounding box given by two corners, southwest and northeast, each holding lng and lat.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class Viewport {

    @SerializedName("southwest")
    public Southwest southwest;
    @SerializedName("northeast")
    public Northeast northeast;

}
