/*
 * Reply for nearby taxis: a driver list, counts of busy and free crews, koef, cost and status.
 */
package com.dratador.win.core.models.response;

import java.util.List;

public class NearTaxisResponse {

    public List<NearDriverInfo> result;
    public int busy_crews;
    public int free_crews;
    public double koef;
    public int cost;
    public String status;

}
