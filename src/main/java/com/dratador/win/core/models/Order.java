/*
 * Gson builds each Order from one element of the orders array in StatusResult. Callers read it
 * only through getters, since nothing sets fields after parsing. Two JSON keys land in fields with
 * other names: state_kind goes into state and source goes into address. The nested CrewCoords
 * holds the crew's position, and State lists the state_kind strings that getState can be compared
 * with.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

// Тип заказа (id заказа, состояние, адрес подачи, пассажир, назначенная бригада, остальные параметры
public class Order {

    @SerializedName("id")
    int id;

    /**
     * state_id is the numeric state; getState returns the state_kind string, which is what the
     * State constants match.
     */
    @SerializedName("state_id")
    int state_id;

    @SerializedName("state_kind")
    String state;

    /**
     * start_time and source_time stay as the server's strings; no parsing or time zone handling
     * happens here.
     */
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
     * crew_id, driver_id, prior_crew_id and car_id are ints, so an order with none assigned reads
     * 0 rather than null.
     */
    @SerializedName("crew_id")
    int crew_id;

    @SerializedName("driver_id")
    int driver_id;

    @SerializedName("prior_crew_id")
    int prior_crew_id;

    @SerializedName("car_id")
    int car_id;

    @SerializedName("phone")
    String phone;

    @SerializedName("client_id")
    int client_id;

    @SerializedName("tariff_id")
    int tariff_id;

    @SerializedName("order_crew_group_id")
    int order_crew_group_id;

    /**
     * crewCoords stays null when the JSON has no crew_coords object, so check getCrewCoords before
     * reading lat or lon.
     */
    @SerializedName("crew_coords")
    CrewCoords crewCoords;

    public CrewCoords getCrewCoords() {
        return crewCoords;
    }

    public int getId() {
        return id;
    }

    public int getState_id() {
        return state_id;
    }

    public String getState() {
        return state;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getSource_time() {
        return source_time;
    }

    public String getAddress() {
        return address;
    }

    public String getDestination() {
        return destination;
    }

    public int getCrew_id() {
        return crew_id;
    }

    public String getPassenger() {
        return passenger;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public int getPrior_crew_id() {
        return prior_crew_id;
    }

    public String getPhone() {
        return phone;
    }

    public int getCar_id() {
        return car_id;
    }

    public int getTariff_id() {
        return tariff_id;
    }

    public int getClient_id() {
        return client_id;
    }

    public int getOrder_crew_group_id() {
        return order_crew_group_id;
    }

    /**
     * State is package-private, so only code in this package can use its constants.
     */
    class State {
        public static final String NEW_ORDER = "new_order";
        public static final String DRIVER_ASSIGNED = "driver_assigned";
        public static final String CAR_AT_PLACE = "car_at_place";
        public static final String CLIENT_INSIDE = "client_inside";
    }

    /**
     * This CrewCoords is a different type from OrderStatus.CrewCoords even though their fields
     * match, so values must be copied one field at a time between them.
     */
    public class CrewCoords {

        @SerializedName("lon")
        double lon;

        @SerializedName("lat")
        double lat;

        /**
         * Callers get latitude first here, matching LatLng(lat, lng), even though the JSON lists
         * lon first.
         */
        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
