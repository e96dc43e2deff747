/*
 * Every public method, whatever its alias, maps to a fixed priority and tag and goes through
 * println. println builds the text from the message and any stack trace, writes it to logcat and,
 * in record mode, appends it through the synchronized record. A line below INFO (including verbose
 * and log(Throwable)) is dropped only when the build is not debuggable and record mode is off, so
 * recording also lets debug lines through. Debuggability is read once from
 * ContextHolder.application and cached. The record flag is set through startRecord, setRecordMode,
 * enable or setEnabled, and read by isRecordMode and isEnabled.
 */
package app.log.qf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.ContextHolder;

/**
 * The app's debug log: every call goes to logcat under its tag. Debug-level lines (d, debug, log,
 * trace, f, print, write, json) go out only in a debuggable build. With record mode on, every line
 * is also appended to "qf_record.log" in the app's files directory.
 */
public final class Logger {

    /**
     * Resolved against the application's files directory; this class only ever appends to it.
     */
    public static final String RECORD_FILE = "qf_record.log";

    /**
     * Null means not yet known; it stays null while no application is set, so isDebug retries on
     * the next call.
     */
    private static Boolean debug;
    /**
     * Volatile so a switch made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean recordMode;

    private Logger() {
    }

    /**
     * True when the running application is a debuggable build; false before an application is
     * known.
     */
    public static boolean isDebug() {
        if (debug == null) {
            Context context = ContextHolder.application;
            // Returns false without caching, so a later call can still find the application.
            if (context == null) {
                return false;
            }
            debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debug;
    }

    public static boolean isRecordMode() {
        return recordMode;
    }

    public static void startRecord() {
        setRecordMode(true);
    }

    public static void setRecordMode(boolean on) {
        recordMode = on;
    }

    /**
     * Reports the record flag, not whether the build is debuggable.
     */
    public static boolean isEnabled() {
        return isRecordMode();
    }

    public static void enable() {
        startRecord();
    }

    public static void setEnabled(boolean on) {
        setRecordMode(on);
    }

    // ---- debug level -------------------------------------------------------------------------

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void log(Throwable t) {
        println(Log.DEBUG, "Logger", null, t);
    }

    public static void trace(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void f(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void print(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void write(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void json(String tag, String json) {
        println(Log.DEBUG, tag, json, null);
    }

    // ---- info and above ------------------------------------------------------------------------

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void logMessage(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    /**
     * String.valueOf accepts any object; a null message logs as "null".
     */
    public static void e(String tag, Object msg) {
        println(Log.ERROR, tag, String.valueOf(msg), null);
    }

    public static void e(String tag, String msg, Throwable t) {
        println(Log.ERROR, tag, msg, t);
    }

    public static void error(Throwable t) {
        println(Log.ERROR, "Logger", null, t);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        println(Log.ERROR, tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        println(Log.ERROR, tag, msg, t);
    }

    /**
     * The third value is logged by its toString, or with its stack trace when it is a Throwable.
     */
    public static void logError(String tag, String msg, Object detail) {
        if (detail instanceof Throwable) {
            println(Log.ERROR, tag, msg, (Throwable) detail);
        } else {
            // A null detail is appended as the text "null".
            println(Log.ERROR, tag, msg + " " + detail, null);
        }
    }

    public static void logError(Throwable t) {
        println(Log.ERROR, "Logger", null, t);
    }

    public static void logException(Throwable t) {
        println(Log.ERROR, "Logger", null, t);
    }

    public static void logThrowable(Throwable t) {
        println(Log.ERROR, "Logger", null, t);
    }

    public static void printException(Throwable t) {
        println(Log.ERROR, "Logger", null, t);
    }

    public static void printStackTrace(Throwable t) {
        println(Log.ERROR, "Logger", null, t);
    }

    public static void t(Throwable t) {
        println(Log.ERROR, "Logger", null, t);
    }

    private static void println(int priority, String tag, String msg, Throwable t) {
        // Priorities INFO and above always pass this filter.
        if (priority < Log.INFO && !isDebug() && !recordMode) {
            return;
        }
        // A null message becomes empty so that, for example, log(t) logs only the stack trace.
        String text = msg == null ? "" : msg;
        if (t != null) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // With both a message and a throwable, the message comes first, then a newline, then
            // the trace.
            text = text.isEmpty() ? trace.toString() : text + '\n' + trace;
        }
        // A null tag is logged and recorded under "Logger".
        if (tag == null) {
            tag = "Logger";
        }
        Log.println(priority, tag, text);
        // A debug line let through only because the build is debuggable is written to the file
        // only while recording.
        if (recordMode) {
            record(tag, text);
        }
    }

    /**
     * Synchronized so lines from different threads are appended one at a time; nothing is written
     * before an application is set.
     */
    private static synchronized void record(String tag, String text) {
        Context context = ContextHolder.application;
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        // Append mode; try-with-resources opens and closes the file for every line.
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), RECORD_FILE), true)) {
            out.write(time + " " + tag + ": " + text + "\n");
        } catch (IOException e) {
            // The failure goes straight to logcat rather than back through println, so a file that
            // cannot be written causes no further record attempts.
            Log.w("Logger", "record failed", e);
        }
    }
}
