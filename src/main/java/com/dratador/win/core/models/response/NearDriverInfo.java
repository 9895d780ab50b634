/*
 * One nearby driver: an integer distance and a code string, in public unannotated fields.
 */
package com.dratador.win.core.models.response;

public class NearDriverInfo {

    public int distance;
    public String code;

}
