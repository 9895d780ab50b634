/*
 * Read-only record of one crew, parsed from JSON: its id, code and name, plus the ids of its
 * driver, car, crew group and state. Values come only from parsing, since there are getters and no
 * setters.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class CrewInfo {

    @SerializedName("crew_id")
    int crew_id;

    @SerializedName("code")
    String code;

    @SerializedName("name")
    String name;

    /**
     * All id fields are ints, so any missing key reads back as 0.
     */
    @SerializedName("driver_id")
    int driver_id;

    @SerializedName("car_id")
    int car_id;

    @SerializedName("crew_group_id")
    int crew_group_id;

    /**
     * crew_state_id is a numeric id, unlike the state_kind strings carried by crew coordinates.
     */
    @SerializedName("crew_state_id")
    int crew_state_id;

    public int getCrew_id() {
        return crew_id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public int getCrew_group_id() {
        return crew_group_id;
    }

    public int getCrew_state_id() {
        return crew_state_id;
    }
}
