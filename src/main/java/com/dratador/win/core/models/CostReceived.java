/*
 * Carries one integer cost, set only by the constructor and read back with getCost.
 */
package com.dratador.win.core.models;

public class CostReceived {
    private int cost;

    public CostReceived(int cost) {
        this.cost = cost;
    }

    public int getCost() {
        return cost;
    }
}
