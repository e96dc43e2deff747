package app.log.qf;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.CryptoUtil;

/**
 * Takes the lines QfLogger queues and appends them to the log file (while caching is on; each line
 * encrypted with encryptKey when encryption is on), echoing them to logcat while debugging is on.
 * An interrupt ends it after the lines already queued are written.
 */
public class WriteThread extends Thread {
    public final List<String> logQueue;
    public final QfLogConfig config;

    public WriteThread(List<String> logQueue, QfLogConfig config) {
        super("QfLogWriter");
        this.logQueue = logQueue;
        this.config = config;
    }

    @Override
    public void run() {
        boolean stop = false;
        while (!stop) {
            List<String> lines;
            synchronized (logQueue) {
                try {
                    while (logQueue.isEmpty()) {
                        logQueue.wait();
                    }
                } catch (InterruptedException e) {
                    stop = true;
                }
                lines = new ArrayList<>(logQueue);
                logQueue.clear();
            }
            write(lines);
        }
    }

    public final void write(List<String> lines) {
        if (lines.isEmpty()) return;
        if (config.isDebugEnabled) {
            for (String line : lines) {
                Log.d("QfLogger", line);
            }
        }
        if (!config.isCacheEnabled || TextUtils.isEmpty(config.pathLogFile)) return;
        synchronized (config.lock) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(config.pathLogFile, true);
                for (String line : lines) {
                    writer.write(config.isEncryption ? CryptoUtil.encrypt(line, config.encryptKey) : line);
                    writer.write('\n');
                }
            } catch (Exception e) {
                Log.w("QfLogger", "write failed: " + e);
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
