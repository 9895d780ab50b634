/*
 * Holds the order_id that Gson reads from an order-creation response; the setter can also assign
 * it directly.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class CreateOrder {

    @SerializedName("order_id")
    int order_id;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
}
