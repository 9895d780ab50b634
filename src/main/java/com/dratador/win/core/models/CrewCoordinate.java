/*
 * Wraps the crews_coords array of a crew-position response and defines the state_kind strings a
 * crew can report.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class CrewCoordinate {

    /**
     * Gson leaves data null when the response has no crews_coords key.
     */
    @SerializedName("crews_coords")
    CrewCoord[] data;

    public CrewCoord[] getData() {
        return data;
    }

    public void setData(CrewCoord[] data) {
        this.data = data;
    }

    /**
     * State is an inner class, but its constants are compile-time static, so
     * CrewCoordinate.State.WAITING works without an instance.
     */
    public class State {

        public static final String ON_ORDER = "on_order";
        public static final String NOT_AVAILABLE = "not_available";
        public static final String WAITING = "waiting";
        public static final String ON_BREAK = "on_break";
    }
}
