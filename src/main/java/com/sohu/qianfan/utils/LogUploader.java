/*
 * Collects log lines into a file on a background writer thread, then gzips that file and sends it
 * through LiveNetApi.uploadLogFile on a background upload thread. append queues each line in
 * pendingLines and starts a writer only when none is active. The writer drains the queue under the
 * pendingLines lock, pausing 100 ms between passes, and clears writerActive once it finds the
 * queue empty. uploadLog rejects a raw file over MAX_UPLOAD_BYTES at once; otherwise the upload
 * thread first joins any running writer, so the compressed copy holds every line written so far.
 * createLogFile and deleteLogFile refuse to act while either thread is alive.
 */
package com.sohu.qianfan.utils;

import android.os.Process;
import android.text.TextUtils;

import app.live.LiveNetApi;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

public class LogUploader {
    private static LogUploader instance;

    /**
     * Passed to errorListener in three cases: the raw file exceeds MAX_UPLOAD_BYTES, compression
     * produced no file, or the gzip reached MAX_COMPRESSED_BYTES.
     */
    public static final String MSG_FILE_TOO_BIG = "file is too big to uplode";
    /**
     * Max number of log bytes to upload in one compressed file
     */
    private static final int MAX_COMPRESSED_BYTES = 499000;
    /**
     * Maximum number of bytes in a log to be uploaded
     */
    private static final int MAX_UPLOAD_BYTES = 20000000;

    private LogUploadTask uploadThread;
    private LogWriterThread writerThread;
    private String logDir = "log/";
    private String logFile = "logToUpload.txt";
    private String gzipFile = "logToUpload.gz";
    /**
     * Used by the writer and by compressLog. compressLog re-terminates each line it reads, so
     * every line in the gzip copy ends in CR LF whatever the file held.
     */
    private final String lineSeparator = "\r\n";
    /**
     * Queue shared by append and the writer thread; it is also the lock that guards writerActive.
     */
    private final ArrayList<String> pendingLines;
    /**
     * True from the moment append decides to start a writer until that writer finds the queue
     * empty or fails; it is read and written only under the pendingLines lock.
     */
    private boolean writerActive;

    private LogUploader() {
        // Both names become full paths under the storage root, for example root + "log/" +
        // "logToUpload.txt".
        logFile = StoragePaths.getRootPath() + logDir + logFile;
        gzipFile = StoragePaths.getRootPath() + logDir + gzipFile;
        pendingLines = new ArrayList<String>();
    }

    public static LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    private File getLogFile() {
        return new File(logFile);
    }

    /**
     * Creates a log file to be uploaded. Existing uploaded file will be
     * overridden.
     */
    public synchronized boolean createLogFile() {
        // Refused while a thread is alive, so the file is not replaced under a writer's open
        // stream or while it is being compressed.
        if (isUploading() || isWriting())
            return false;
        try {
            File file = getLogFile();
            if (file.exists())
                file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns true whenever both threads were idle, even if creating the file threw.
        return true;
    }

    /**
     * Appends the given line to the end of the log file
     *
     * @param line the line to append
     * @return true or false depending on whether the line was accepted for
     *         writing (true) or rejected outright (false)
     */
    public synchronized boolean append(String line) {
        // While an upload runs, the line is dropped and false is returned, so nothing is added to
        // a file that is being compressed.
        if (isUploading())
            return false;

        boolean startWriter;
        synchronized (pendingLines) {
            pendingLines.add(line);
            // Testing and setting the flag in one locked step means two concurrent appends cannot
            // both decide to start a writer.
            startWriter = !writerActive;
            writerActive = true;
        }
        // Only one writer thread drains the queue at a time; a new one is started once the previous
        // one has found the queue empty.
        if (startWriter) {
            writerThread = new LogWriterThread();
            writerThread.start();
        }
        return true;
    }

    public synchronized boolean deleteLogFile() {
        if (isUploading() || isWriting())
            return false;

        File file = getLogFile();
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

    public synchronized void uploadLog(Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        File file = getLogFile();
        // File.length is 0 for a missing file, so a missing log passes this check; compressLog
        // then fails to open it and the error comes back as MSG_FILE_TOO_BIG.
        if (file.length() > MAX_UPLOAD_BYTES) {
            errorListener.onErrorResponse(new VolleyError(MSG_FILE_TOO_BIG));
        } else if (!isUploading()) {
            uploadThread = new LogUploadTask(file, successListener, errorListener);
            uploadThread.start();
        }
    }

    private boolean isWriting() {
        return writerThread != null && writerThread.isAlive();
    }

    private boolean isUploading() {
        return uploadThread != null && uploadThread.isAlive();
    }

    class LogUploadTask extends Thread {
        private File file;
        private Response.Listener<String> successListener;
        private Response.ErrorListener errorListener;

        LogUploadTask(File file, Response.Listener<String> successListener, Response.ErrorListener
                errorListener) {
            this.file = file;
            this.successListener = successListener;
            this.errorListener = errorListener;
        }

        /**
         * run waits for the writer thread to terminate, and compression then reads the complete
         * file.
         */
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (isWriting()) {
                try {
                    // Waits for the writer to drain and close its stream, so its last lines are on
                    // disk. Because append rejects lines while this thread is alive, no new writer
                    // starts after this point. An interrupt skips the wait.
                    writerThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            uploadCompressed(compressLog(file));
        }

        private void uploadCompressed(String path) {
            File compressedFile = null;

            // A null path from compressLog means compression failed.
            if (!TextUtils.isEmpty(path)) {
                compressedFile = new File(path);
            }
            if (compressedFile == null || !compressedFile.exists()
                    || compressedFile.length() >= MAX_COMPRESSED_BYTES) {
                errorListener.onErrorResponse(new VolleyError(MSG_FILE_TOO_BIG));
                return;
            }
            LiveNetApi.uploadLogFile(compressedFile, successListener, errorListener);
        }

        private String compressLog(File file) {
            BufferedReader br = null;
            BufferedOutputStream out = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(
                        file), "utf-8"));
                File gzipFile = new File(LogUploader.this.gzipFile);
                if (gzipFile.exists()) {
                    gzipFile.delete();
                }
                // Closing out in finally also closes the gzip stream, which writes the gzip
                // trailer.
                out = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(gzipFile)));
                String line = null;
                while ((line = br.readLine()) != null) {
                    out.write((line + lineSeparator).getBytes("utf-8"));
                }
                if (gzipFile.exists()) {
                    // The path is returned only after the finally block has closed both streams,
                    // so the caller reads a finished gzip.
                    return LogUploader.this.gzipFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached after any exception, for example when the log file does not exist.
            return null;
        }

        /**
         * Called from the writer's finally block while this upload is alive; it is synchronized
         * because notify requires holding this object's monitor.
         */
        synchronized void wakeUp() {
            notify();
        }
    }

    class LogWriterThread extends Thread {
        BufferedWriter writer;
        File file;

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // If opening throws, the catch block clears writerActive, so the next append can
                // start a fresh writer.
                openWriter();

                while (true) {
                    synchronized (pendingLines) {
                        // Clearing the flag and returning inside the same lock means each line
                        // append adds is either taken by this pass or makes append start a new
                        // writer.
                        if (pendingLines.size() <= 0) {
                            writerActive = false;
                            return;
                        }
                        // Each batch is written while the lock is held, so append blocks until the
                        // batch is done.
                        while (pendingLines.size() > 0) {
                            String line = pendingLines.remove(0);
                            writeLine(line);
                        }
                    }
                    // The pause lets more lines gather; the next pass re-checks the queue and
                    // exits if it is still empty.
                    sleep(100);
                }

            } catch (Exception e) {
                e.printStackTrace();
                synchronized (pendingLines) {
                    writerActive = false;
                }
            } finally {
                // Runs on both the normal and the failing exit, so the file is always closed.
                closeWriter();
                if (isUploading()) {
                    uploadThread.wakeUp();
                }
            }
        }

        private void openWriter() throws IOException {
            file = getLogFile();
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The true flag opens the file in append mode, so text from earlier writers is kept.
            writer = new BufferedWriter(new FileWriter(file, true));
        }

        private void writeLine(String line) throws IOException {
            if (writer == null)
                return;
            writer.write(line + lineSeparator);
            // Flushing after each line gets the text into the file even if the thread stops before
            // close.
            writer.flush();
        }

        private void closeWriter() {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
