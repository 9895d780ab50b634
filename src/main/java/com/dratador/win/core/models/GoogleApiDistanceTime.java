/*
 * Reads the distance matrix reply with Gson, which leaves any field missing from the JSON as null.
 */
package com.dratador.win.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the map API's distance matrix reply: rows, their elements, each element's
 * distance in metres.
 */
public class GoogleApiDistanceTime {

    @SerializedName("status")
    String status;

    @SerializedName("rows")
    List<Row> rows;

    public String getStatus() {
        return status;
    }

    /**
     * Null when the reply has no rows field, for example on an error status.
     */
    public List<Row> getRows() {
        return rows;
    }

    public static class Row {

        @SerializedName("elements")
        List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {

        @SerializedName("distance")
        Distance distance;

        public Distance getDistance() {
            return distance;
        }
    }

    public static class Distance {

        /**
         * Boxed, so a missing value stays null rather than becoming 0.
         */
        @SerializedName("value")
        Integer value;

        public Integer getValue() {
            return value;
        }
    }
}
