package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * The taxi server's reply envelope: a ResultCode, its description and the data.
 */
public class BaseResult<T> {

    /**
     * Compared with ResultCode.OK by TaxiController. A reply without a code leaves 0.
     */
    @SerializedName("code")
    int code;

    @SerializedName("descr")
    String descr;

    @SerializedName("data")
    T data;

    public int getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    public T getData() {
        return data;
    }
}
