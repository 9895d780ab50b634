/*
 * Holds one crew's reported position as Gson reads it from a crews_coords array element. Besides
 * the JSON fields, it keeps a Google Maps Marker, so one object can link a crew's data to the pin
 * drawn for it. The marker has no @SerializedName and is meant to be set through setPosition.
 */
package com.dratador.win.core.models;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.annotations.SerializedName;

public class CrewCoord {

    @SerializedName("crew_id")
    int crew_id;

    @SerializedName("crew_code")
    String crew_code;

    /**
     * coords_time stays the raw string from the server and is never parsed here.
     */
    @SerializedName("coords_time")
    String coords_time;

    /**
     * JSON lists lon before lat, but Google Maps LatLng takes latitude first, so build it as
     * getLat() then getLon().
     */
    @SerializedName("lon")
    double lon;

    @SerializedName("lat")
    double lat;

    /**
     * state_kind is a raw string; CrewCoordinate.State holds the on_order, not_available, waiting
     * and on_break values to compare it with.
     */
    @SerializedName("state_kind")
    String state_kind;

    /**
     * getPosition returns this Marker, not a coordinate pair, and gives null until setPosition has
     * been called.
     */
    private Marker position;

    public Marker getPosition() {
        return position;
    }

    public void setPosition(Marker position) {
        this.position = position;
    }

    public int getCrew_id() {
        return crew_id;
    }

    public void setCrew_id(int crew_id) {
        this.crew_id = crew_id;
    }

    public String getCrew_code() {
        return crew_code;
    }

    public void setCrew_code(String crew_code) {
        this.crew_code = crew_code;
    }

    public String getCoords_time() {
        return coords_time;
    }

    public void setCoords_time(String coords_time) {
        this.coords_time = coords_time;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getState_kind() {
        return state_kind;
    }

    public void setState_kind(String state_kind) {
        this.state_kind = state_kind;
    }
}
