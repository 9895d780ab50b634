package com.dratador.win.core.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class AddressAutoComplete {
    @SerializedName("result")
    public Result result;

    @SerializedName("status")
    public String status;

    @Override
    @NonNull
    public String toString() {
        // Throws NullPointerException when the response carries no "result" object, such as on a
        // failed lookup.
        return result.formattedAddress;
    }
}
