package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for get_driver_info; only the phone is read.
 */
public class DriverInfo {

    /**
     * Stays null when the reply has no phone field.
     */
    @SerializedName("phone")
    String phone;

    public String getPhone() {
        return phone;
    }
}
