/*
 * Holds the same order keys as Order and adds the car's mark, model, color and number as strings.
 * As in Order, state_kind is stored in state and source in address, and every value is read
 * through getters after Gson parsing. No state constants are defined here; code in this package
 * can compare getState with Order.State.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

public class OrderStatus {

    @SerializedName("id")
    int id;

    @SerializedName("state_id")
    int state_id;

    /**
     * getState returns this state_kind string, while getState_id returns the numeric state_id.
     */
    @SerializedName("state_kind")
    String state;

    @SerializedName("start_time")
    String start_time;

    @SerializedName("source_time")
    String source_time;

    @SerializedName("source")
    String address;

    @SerializedName("destination")
    String destination;

    @SerializedName("passenger")
    String passenger;

    /**
     * Id fields are ints, so when no crew, driver or car is assigned they read 0.
     */
    @SerializedName("crew_id")
    int crew_id;

    @SerializedName("driver_id")
    int driver_id;

    @SerializedName("prior_crew_id")
    int prior_crew_id;

    @SerializedName("car_id")
    int car_id;

    /**
     * car_mark, car_model, car_color and car_number are read as given, and each is null if its key
     * is absent.
     */
    @SerializedName("car_mark")
    String car_mark;

    @SerializedName("car_model")
    String car_model;

    @SerializedName("car_color")
    String car_color;

    @SerializedName("car_number")
    String car_number;

    @SerializedName("phone")
    String phone;

    @SerializedName("client_id")
    int client_id;

    @SerializedName("tariff_id")
    int tariff_id;

    @SerializedName("order_crew_group_id")
    int order_crew_group_id;

    /**
     * crewCoords is null when the response has no crew_coords object, so callers must check before
     * reading coordinates.
     */
    @SerializedName("crew_coords")
    CrewCoords crewCoords;

    public CrewCoords getCrewCoords() {
        return crewCoords;
    }

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public int getState_id() {
        return state_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getAddress() {
        return address;
    }

    public String getSource_time() {
        return source_time;
    }


    public String getPassenger() {
        return passenger;
    }

    public String getDestination() {
        return destination;
    }

    public int getCrew_id() {
        return crew_id;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public int getPrior_crew_id() {
        return prior_crew_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public String getPhone() {
        return phone;
    }

    public int getClient_id() {
        return client_id;
    }

    public int getTariff_id() {
        return tariff_id;
    }

    public int getOrder_crew_group_id() {
        return order_crew_group_id;
    }

    public String getCar_mark() {
        return car_mark;
    }

    public String getCar_model() {
        return car_model;
    }

    public String getCar_color() {
        return car_color;
    }

    public String getCar_number() {
        return car_number;
    }

    /**
     * It has the same fields as Order.CrewCoords but is a different type, so the two cannot be
     * assigned to each other.
     */
    public class CrewCoords {

        @SerializedName("lon")
        double lon;

        @SerializedName("lat")
        double lat;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
