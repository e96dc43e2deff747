/*
 * Static logging helpers, each guarded by one of five boolean flags that are all set to true here.
 * The verbose helpers write to android.util.Log at verbose level, either as a plain message, with
 * a Throwable, or as a message formatted with Locale.US. printRootCause unwraps one level of cause
 * and hands the result to printStackTrace, which checks the verbose flag again before printing.
 */
package com.ksyun.media.player.log;

import android.util.Log;

import java.util.Locale;

public class PlayerLog {
    /**
     * Because these are static final constants, setting one to false lets the compiler drop the
     * guarded calls entirely instead of testing them at runtime.
     */
    public static final boolean VERBOSE_ENABLED = true;
    public static final boolean DEBUG_ENABLED = true;
    public static final boolean INFO_ENABLED = true;
    public static final boolean WARN_ENABLED = true;
    public static final boolean ERROR_ENABLED = true;

    public static  void infoFormatted(String tag, String format, Object... params) {
        if (INFO_ENABLED)
        String.format(Locale.US, format, params);
    }

    public static  void debugFormatted(String tag, String format, Object... params) {
        if (DEBUG_ENABLED)
        String.format(Locale.US, format, params);
    }

    public static  void verbose(String tag, String msg) {
        if (VERBOSE_ENABLED)
            Log.v(tag, msg);
    }

    public static  void printStackTrace(Throwable e) {
        if (VERBOSE_ENABLED)
            e.printStackTrace();
    }

    /**
     * Only the immediate cause replaces e. For A caused by B caused by C, B's trace is printed,
     * and it still lists C in its caused-by section. An exception with no cause is printed as is.
     */
    public static  void printRootCause(Throwable e) {
        if (ERROR_ENABLED) {
            final Throwable internalException = e.getCause();
            if (internalException != null) {
                e = internalException;
            }
            // Printing needs both ERROR_ENABLED and VERBOSE_ENABLED to be true, since
            // printStackTrace checks the verbose flag itself.
            printStackTrace(e);
        }
    }

    public static  void verboseWithError(String tag, String msg, Throwable e) {
        if (VERBOSE_ENABLED)
            Log.v(tag, msg, e);
    }

    /**
     * Locale.US keeps output independent of the device locale. For example, %.2f of 1.5 gives 1.50
     * rather than 1,50 under a comma-decimal locale.
     */
    public static  void verboseFormatted(String tag, String format, Object... params) {
        if (VERBOSE_ENABLED)
            Log.v(tag, String.format(Locale.US, format, params));
    }

    public static  void infoDisabled(String tag, String msg) {

    }

    public static  void infoDisabledWithError(String tag, String msg, Throwable e) {

    }

    public static  void debugDisabled(String tag, String msg) {

    }

    public static  void debugDisabledWithError(String tag, String msg, Throwable e) {

    }

    public static  void warnDisabled(String tag, String msg) {

    }

    public static  void warnDisabledWithError(String tag, String msg, Throwable e) {

    }

    public static  void warnFormatted(String tag, String format, Object... params) {
        if (WARN_ENABLED)
            String.format(Locale.US, format, params);
    }

    public static  void errorDisabled(String tag, String msg) {

    }

    public static  void errorDisabledWithError(String tag, String msg, Throwable e) {

    }

    public static  void errorFormatted(String tag, String format, Object... params) {
        if (ERROR_ENABLED)
            String.format(Locale.US, format, params);
    }

}
