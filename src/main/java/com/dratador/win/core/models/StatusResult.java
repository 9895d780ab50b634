/*
 * Holds the orders array of a status response; getOrders returns null when the key is absent.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class StatusResult {

    @SerializedName("orders")
    Order[] orders;

    public Order[] getOrders() {
        return orders;
    }
}
