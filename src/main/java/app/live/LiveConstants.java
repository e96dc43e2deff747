/*
 * Declares one shared constant, DEFAULT_VALUE, set to 1.
 */
package app.live;

public interface LiveConstants {
    public static final int DEFAULT_VALUE = 1;
}
