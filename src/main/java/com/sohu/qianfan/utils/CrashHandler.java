/*
 * Installs itself as the default handler for uncaught exceptions and, on a crash, records the
 * failure before shutting the app down. uncaughtException reports a stats event, logs the stack
 * trace, stores a summary, a status flag and the trace in a preference file under the crash group,
 * writes the trace to a log file under the storage root, and then exits through AppManager.
 * getCrashInfo reads the stored summary and trace back and merges them with the device parameters.
 */
package com.sohu.qianfan.utils;

import android.content.Context;

import app.prefs.PreferenceBridge;
import stats.report.StatParams;
import stats.report.StatReporter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;
import app.runtime.DeviceInfo;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler INSTANCE = new CrashHandler();
    public static final String ERROR_REPORT_URL = "http://reports.example/config/errorInfo.do";
    public static final String CRASH_KEY = "crash";
    public static final String STATUS_KEY = "status";
    public static final String SUMMARY_KEY = "summary";
    public static final String STACK_TRACE_KEY = "stackTrace";

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StatReporter.reportEvent("error", "10", StatParams.getInstance());
        String stackTrace = getStackTrace(ex);
        AppLogger.e("CrashHandler", stackTrace);
        // The summary is the exception message followed by a newline and the app version name,
        // e.g. "boom\n ver=" plus the version; a null message shows up as the text null.
        reportCrash(stackTrace, ex.getMessage() + "\n ver=" + DeviceInfo.getInstance().getVersionName());
        saveLogFile(stackTrace);
        // Finishes all tracked activities and calls System.exit(0), so the process ends here.
        AppManager.getInstance().exitApp();
    }

    private void saveLogFile(String ex) {
            try {
                // The path is the storage root plus log/log.txt, and the parent directory is
                // created the first time.
                String logPath = StoragePaths.getRootPath() + "log/log.txt";
                File log = new File(logPath);
                if (!log.exists()) {
                    log.getParentFile().mkdirs();
                    log.createNewFile();
                }
                StringBuilder sb = new StringBuilder();
                sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                sb.append("\n\n");
                sb.append(ex);
                BufferedWriter bfw = null;
                try {
                    // FileWriter is opened without append mode and replaces the file, so it holds
                    // only the latest crash: a timestamp, a blank line, then the trace.
                    bfw = new BufferedWriter(new FileWriter(log));
                    bfw.write(sb.toString());
                    bfw.flush();
                } finally {
                    // Every Exception from creating or writing the file is swallowed by the outer
                    // catch, so a failed write does not stop the exit step that follows.
                    if (bfw != null)
                        bfw.close();
                }
            } catch (Exception e) {
            }
    }

    /**
     * Stores three entries under the crash group: the summary, a true status flag and the full
     * trace. getCrashInfo reads the summary and the trace back.
     */
    private void reportCrash(String ex, String message) {
        PreferenceBridge.putToFile(CRASH_KEY, SUMMARY_KEY, message);
        PreferenceBridge.putToFile(CRASH_KEY, STATUS_KEY, true);
        PreferenceBridge.putToFile(CRASH_KEY, STACK_TRACE_KEY, ex);
    }

    /**
     * Starts from the device parameters, then adds the summary and the trace, each an empty string
     * when nothing was stored. The crash entries overwrite any device parameter with the same key,
     * and the TreeMap keeps the keys sorted.
     */
    public static TreeMap<String, String> getCrashInfo(Context ctx) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.putAll(DeviceInfo.getInstance().getParams());
        final String summary = PreferenceBridge
                .getFromFile(CRASH_KEY, SUMMARY_KEY, "");
        params.put(SUMMARY_KEY, summary);
        params.put(STACK_TRACE_KEY, PreferenceBridge.getFromFile(
                CRASH_KEY, STACK_TRACE_KEY, ""));
        return params;
    }

    /**
     * Prints the full trace, including any causes, into an in-memory buffer.
     */
    private String getStackTrace(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    /**
     * Until this runs, crashes go to whichever default handler was installed before.
     */
    public void register() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
