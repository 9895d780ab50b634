/*
 * Holds the client_id integer that Gson reads from an authentication response.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class AuthResult {

    @SerializedName("client_id")
    int client_id;

    public int getClient_id() {
        return client_id;
    }
}
