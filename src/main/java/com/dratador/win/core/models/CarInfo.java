/*
 * Gson fills these package-private fields from one car record; with no accessors, code outside
 * this package cannot read them directly.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class CarInfo {

    @SerializedName("car_id")
    int car_id;

    @SerializedName("gos_number")
    String gos_number;

    @SerializedName("mark")
    String mark;

    @SerializedName("model")
    String model;

    @SerializedName("color")
    String color;

    /**
     * production_year is an int, so a missing key leaves it at 0.
     */
    @SerializedName("production_year")
    int production_year;

    @SerializedName("code")
    String code;

    @SerializedName("name")
    String name;

    @SerializedName("short_name")
    String short_name;

}
