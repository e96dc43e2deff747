/*
 * Holds six int constants whose names repeat their own values.
 */
package app.gl.error;

public class ErrorCodes {
    public static final int ERROR_1281 = 1281;
    public static final int ERROR_1282 = 1282;
    public static final int ERROR_1283 = 1283;
    public static final int ERROR_1285 = 1285;
    public static final int ERROR_1286 = 1286;
    public static final int ERROR_1287 = 1287;
}
