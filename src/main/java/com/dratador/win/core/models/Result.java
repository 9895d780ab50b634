package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A place result of the map API; AddressAutoComplete reads its formatted address.
 */
public class Result {

    /**
     * Public field. It stays null when the place has no formatted_address.
     */
    @SerializedName("formatted_address")
    public String formattedAddress;

}
