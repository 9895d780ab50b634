/*
 * Numeric result codes from 0 to 10: OK is 0, and every other value names one kind of error, such
 * as a wrong secret key or a missing input variable.
 */
package com.dratador.win.core.models;

public class ResultCode {
    public static final int OK = 0;
    public static final int UNDEFINED_ERROR = 1;
    public static final int UNDEFINED_API = 2;
    public static final int DISABLED_API = 3;
    public static final int WRONG_SECRET_KEY = 4;
    public static final int UNDEFINED_API_VERSION = 5;
    public static final int UNDEFINED_REQUEST = 6;
    public static final int WRONG_REQUEST_TYPE = 7;
    public static final int NOT_ENOUGH_INPUT_VARIABLE = 8;
    public static final int WRONG_INPUT_VARIABLE = 9;
    /**
     * 10 is the highest code defined, so a larger value matches no constant here.
     */
    public static final int LOCAL_SERVER_ERROR = 10;
}
