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
        // A response with no "result" object, such as a failed lookup, shows its status.
        return result != null ? result.formattedAddress : String.valueOf(status);
    }
}
